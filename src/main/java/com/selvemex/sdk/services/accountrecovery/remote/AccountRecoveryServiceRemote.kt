/*
 * Declares the asynchronous backend calls the recovery service makes, each reporting through a
 * success or a failure callback. Unlike the public service, the callbacks here are non-null, and
 * success receives the raw server resource, which the caller maps to a state.
 */
package com.selvemex.sdk.services.accountrecovery.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountRecoveryRemoteResource
import java.util.Date

/**
 * Internal interface used to call the AccountRecoveryClient and return the result
 */
internal interface AccountRecoveryServiceRemote {
    fun startAccountRecovery(
        userName: String,
        success: (accountRecoveryResource: AccountRecoveryRemoteResource) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    /**
     * The id is the one returned by the start response.
     */
    fun confirmAccountRecovery(
        code: String,
        id: String,
        success: (accountRecoveryResource: AccountRecoveryRemoteResource) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    fun accountRecoveryDateOfBirth(
        dateOfBirth: Date,
        id: String,
        success: (accountRecoveryResource: AccountRecoveryRemoteResource) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )

    fun resetPassword(newPassword: String, success: () -> Unit, failure: (error: SelvemexSDKError) -> Unit)
}
