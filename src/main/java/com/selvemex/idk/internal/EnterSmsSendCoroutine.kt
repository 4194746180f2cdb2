/*
 * Suspends until two-factor authentication has started, through LoginStateResumeCallback2 or
 * ErrorResumer, then posts the resulting state to the view model's UI state.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.entersms.EnterSMSViewModel
import kotlin.coroutines.suspendCoroutine

internal suspend fun EnterSMSViewModel.enterSmsSendCoroutine() {
    val stateReference = mutableUiState

    val localLoginState = suspendCoroutine { continuation ->
        loginService.startTwoFactorAuthentication(
            authenticator,
            LoginStateResumeCallback2(continuation),
            ErrorResumer(continuation)
        )
    }

    stateReference.postValue(localLoginState)
}
