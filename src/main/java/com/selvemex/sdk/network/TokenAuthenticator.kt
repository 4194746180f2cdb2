/*
 * OkHttp calls this authenticator after an authentication challenge; it refreshes tokens and
 * retries the request with a new header.
 */
package com.selvemex.sdk.network

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.io.IOException

internal class TokenAuthenticator(private val tokenService: TokenService) : Authenticator {

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        // A null result makes OkHttp stop retrying and return the failed response.
        val refreshToken = tokenService.refreshToken()
                ?: return null

        return response.request.newBuilder().headers(response.request.headers.newBuilder().apply {
            removeAll("Authorization") //Don't start duplicating that header.
        }.add("Authorization", "Token $refreshToken").build()).build()
    }
}
