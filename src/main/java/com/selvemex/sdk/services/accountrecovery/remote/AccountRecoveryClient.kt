/*
 * Declares the Retrofit endpoints of the recovery flow, each sending and receiving
 * AccountRecoveryRemoteResource. The start call POSTs a body holding the username, and its
 * response carries the id. The two PATCH calls put that id into the {id} path segment, with a body
 * holding either the recovery code or the date of birth.
 */
package com.selvemex.sdk.services.accountrecovery.remote

import com.selvemex.sdk.network.resources.AccountRecoveryRemoteResource
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Interface used by Retrofit to communicate with the backend
 */
internal interface AccountRecoveryClient {
    @POST("account_recoveries")
    fun startAccountRecovery(@Body eventRemoteResource: AccountRecoveryRemoteResource): Call<AccountRecoveryRemoteResource>

    @PATCH("account_recoveries/{id}/confirm_code")
    fun confirmRecoveryCode(
        @Body accountRecoveryRemoteResource: AccountRecoveryRemoteResource,
        @Path("id") id: String
    ): Call<AccountRecoveryRemoteResource>

    @PATCH("account_recoveries/{id}/confirm_date_of_birth")
    fun confirmRecoveryDateOfBirth(
        @Body accountRecoveryRemoteResource: AccountRecoveryRemoteResource,
        @Path("id") id: String
    ): Call<AccountRecoveryRemoteResource>
}
