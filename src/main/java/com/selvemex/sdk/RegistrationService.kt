/*
 * Declares callback-style calls to register an account by email, verify it with a one-time code,
 * or resend that code, reporting failures as SelvemexSDKError.
 */
package com.selvemex.sdk

interface RegistrationService {
    fun registerAccount(
        email: String,
        terms: Boolean,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun verifyAccountWithOTP(
        email: String,
        code: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun resendConfirmationCode(
        email: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
