/*
 * Suspends the caller until the login service reports back on restarting two-factor authentication
 * for the view model's authenticator. The success callback and the failure action both get the
 * same continuation, and the value the coroutine resumes with is then posted to the view model's
 * events.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.entersms.EnterSMSViewModel
import kotlin.coroutines.suspendCoroutine
import com.selvemex.sdk.SelvemexSDKError

internal suspend fun ResendSmsCoroutine(vm: EnterSMSViewModel) {
  val outcome = suspendCoroutine { continuation ->
    val callback = LoginStateResumeCallback(continuation)
    val failureAction: (SelvemexSDKError) -> Unit = ResumeWithFailureAction(continuation)
    vm.loginService.restartTwoFactorAuthentication(
      vm.authenticator, callback, failureAction
    )
  }
  vm.mutableEvents.postValue(outcome)
}
