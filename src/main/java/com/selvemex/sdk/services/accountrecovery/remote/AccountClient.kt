/*
 * Declares the Retrofit POST that sends an account resource holding the new password to the reset
 * path.
 */
package com.selvemex.sdk.services.accountrecovery.remote

import com.selvemex.sdk.network.resources.AccountRemoteResource
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@Suppress("unused")
internal interface AccountClient {
    @POST("accounts/password/reset")
    fun resetPassword(@Body accountRemoteResource: AccountRemoteResource): Call<Unit>
}
