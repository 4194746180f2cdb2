/*
 * Checks an SMS code against the view model's authenticator through
 * validateTwoFactorAuthenticator, suspends until the continuation given to both callbacks is
 * resumed, then posts the LoginOutcome3 to mutableResult.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.entersms.EnterSMSViewModel
import kotlin.coroutines.suspendCoroutine

internal suspend fun onValidateSmsCodeCoroutine(
    viewModel: EnterSMSViewModel,
    smsCode: String
) = suspendCoroutine<LoginOutcome3> { continuation ->
    viewModel.loginService.validateTwoFactorAuthenticator(
        smsCode,
        viewModel.authenticator,
        LoginStateResumeCallback3(continuation),
        ErrorResumeHandler(continuation)
    )
}.let(viewModel.mutableResult::postValue)
