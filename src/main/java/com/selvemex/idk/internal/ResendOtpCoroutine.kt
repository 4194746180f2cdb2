/*
 * Suspends until the resend call reports through its success or error callback, then posts the
 * resumed value to otpState.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.enteremailedotp.EnterOtpViewModel
import kotlin.coroutines.suspendCoroutine

internal suspend fun resendOtpCoroutine(viewModel: EnterOtpViewModel) = viewModel.otpState.postValue(
        suspendCoroutine { continuation -> viewModel.loginService.resendOTP(
                ResumeWithSuccessAction(continuation), ErrorResumeCallback(continuation)) }
)
