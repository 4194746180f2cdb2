/*
 * Validates an OTP code through the view model's login service, suspending until the continuation
 * given to both callbacks is resumed, then posts the OtpOutcome to otpState.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.enteremailedotp.EnterOtpViewModel
import kotlin.coroutines.suspendCoroutine

internal suspend fun onFillOtpCodeCoroutine(
    enterOtpViewModel: EnterOtpViewModel,
    code: String
) = suspendCoroutine<OtpOutcome> { continuation ->
    enterOtpViewModel.loginService.validateOTP(
        code,
        LoginStateResumer(coroutine = continuation),
        ErrorResumeCallback2(continuation = continuation)
    )
}.let(enterOtpViewModel.otpState::postValue)
