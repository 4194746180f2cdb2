/*
 * Retrofit endpoint declarations for creating an account and for asking for another confirmation
 * code, each sending its resource as the request body.
 */
package com.selvemex.sdk.services.registration.remote

import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.ResendConfirmationRemoteResource
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

internal interface RegistrationClient {
    @POST("accounts")
    fun createAccount(@Body account: AccountRemoteResource): Call<AccountRemoteResource>

    /**
     * The Call<Unit> return type means the response body is discarded and only the outcome of the
     * call matters.
     */
    @PUT("accounts/resend_confirmation")
    fun resendConfirmation(@Body resendConfirmation: ResendConfirmationRemoteResource): Call<Unit>
}
