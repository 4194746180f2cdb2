/*
 * Callback-based contract for the network side of registration: creating an account, resending the
 * confirmation code and verifying with an OTP. Results arrive through the success or failure
 * lambdas rather than as return values.
 */
package com.selvemex.sdk.services.registration.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource

internal interface RegistrationServiceRemote {
    fun registerAccount(
        email: String,
        terms: Boolean,
        success: (AccountRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun resendConfirmationCode(
        email: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit
    )

    /**
     * Success yields a login resource rather than an account because verification runs through the
     * login endpoints.
     */
    fun verifyAccountWithOtp(
        email: String,
        code: String,
        success: (LoginRemoteResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
