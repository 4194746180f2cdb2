/*
 * Resumes a suspended login with an outcome derived from the reported login state.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LoginStateResumeCallback2(private val continuation: Continuation<LoginOutcome2>) :
    Function1<LoginState, Unit> {

    override fun invoke(loginState: LoginState) {
        // Every state other than TwoFactorValidationRequired resumes as a RemoteServiceError
        // failure; TwoFactorValidationRequired itself resumes as Cancelled.
        if (loginState !is LoginState.TwoFactorValidationRequired) {
            continuation.resume(LoginOutcome2.Failure(SelvemexSDKError.RemoteServiceError))
        } else {
            continuation.resume(LoginOutcome2.Cancelled)
        }
    }
}
