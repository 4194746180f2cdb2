package com.selvemex.sdk.services.registration.remote

import com.selvemex.sdk.SelvemexError
import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource

/**
 * Successful callbacks carry the raw network resources, and callers read the id from them.
 */
internal interface RegistrationServiceRemote {
    fun registerAccount(
        email: String,
        terms: Boolean,
        success: (AccountRemoteResource) -> Unit,
        failure: (SelvemexError) -> Unit
    )

    fun resendConfirmationCode(
        email: String, success: () -> Unit, failure: (SelvemexError) -> Unit
    )

    /**
     * success receives the resource from the OTP validation step, not from the initial login.
     */
    fun verifyAccountWithOtp(
        email: String,
        code: String,
        success: (LoginRemoteResource) -> Unit,
        failure: (SelvemexError) -> Unit
    )
}
