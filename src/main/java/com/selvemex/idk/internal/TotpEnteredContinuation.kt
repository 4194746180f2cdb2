package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.entertotp.EnterTOTPViewModel
import kotlin.coroutines.suspendCoroutine

// Suspends until the two-factor validation reports back, then publishes its result.
internal suspend fun EnterTOTPViewModel.totpEntered(totp: String): Unit = totpOnDeviceState.postValue(
    suspendCoroutine {
        // The coroutine stays suspended until one of these callbacks resumes it. A second resume
        // of the same continuation throws IllegalStateException.
        loginService.validateTwoFactorAuthenticator(
            totp,
            authenticator,
            LoginStateContinuationCallback(it),
            ErrorResultCallback(it),
        )
    }
)
