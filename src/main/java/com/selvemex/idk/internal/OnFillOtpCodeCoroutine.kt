package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.enteremailedotp.EnterOtpViewModel
import kotlin.coroutines.suspendCoroutine

/**
 * Whichever callback resumes decides the value. Only a normal resume reaches otpState, and a
 * resumed exception propagates without posting.
 */
internal suspend fun onFillOtpCodeCoroutine(
    enterOtpViewModel: EnterOtpViewModel,
    code: String
) = suspendCoroutine<Nothing?> { continuation ->
    enterOtpViewModel.loginService.validateOTP(
        code,
        LoginStateResumer(continuation = continuation),
        ErrorResumeCallback2(continuation = continuation)
    )
}.let(enterOtpViewModel.otpState::postValue)
