/*
 * Declares the Retrofit endpoints for a passwordless login session: a POST that authorizes it and
 * a GET that reads it, both keyed by its request id.
 */
package com.selvemex.sdk.services.authorization.remote

import com.selvemex.sdk.network.resources.PasswordlessLoginSession

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

@Suppress("unused")
interface AuthorizationClient {

    @POST("passwordless_login_sessions/{pls_request_id}/authorize")
    fun authorizePls(@Path("pls_request_id") plsRequestId: String): Call<Unit>

    @GET("passwordless_login_sessions/{pls_request_id}")
    fun getPlsInformation(@Path("pls_request_id") plsRequestId: String): Call<PasswordlessLoginSession>
}
