/*
 * Adds the token from TokenService to each outgoing request as an Authorization header of the form
 * "Token <value>".
 */
package com.selvemex.sdk.network.interceptors

import com.selvemex.sdk.network.InvalidAccessTokenException
import com.selvemex.sdk.network.TokenService
import okhttp3.Interceptor
import okhttp3.Response

internal class AuthorizationInterceptor(val tokenService: TokenService) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // A null token throws InvalidAccessTokenException before chain.proceed, so the request is
        // never sent.
        val token = tokenService.getToken() ?: throw InvalidAccessTokenException()
        val request = chain.request().newBuilder()
            .addHeader("Authorization", "Token $token")
            .build()
        return chain.proceed(request)
    }

}
