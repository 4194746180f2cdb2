/*
 * Suspends until the OTP check calls back, then stores the outcome in viewModel.state.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.register.confirmemail.RegisterConfirmEmailViewModel
import com.selvemex.sdk.SelvemexSDKError
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun verifyOtpContinuation(
    viewModel: RegisterConfirmEmailViewModel,
    email: String,
    otp: String
) {
    // Each callback resumes exactly once, and a second resume would throw.
    viewModel.state.value = suspendCoroutine { continuation ->
        viewModel.registrationService.verifyAccountWithOTP(
            email,
            otp,
            {
                continuation.resume(ValidationResult.EmptyResult)
            },
            {
                // A form error takes the detail of its first error item, or an empty string when
                // that detail is null; first() throws if errorItems is empty.
                val result = if (it is SelvemexSDKError.FormError) {
                    ValidationResult.FormError(
                        it.errorItems.first().detail.orEmpty()
                    )
                } else {
                    ValidationResult.SDKError(it)
                }

                continuation.resume(result)
            }
        )
    }
}
