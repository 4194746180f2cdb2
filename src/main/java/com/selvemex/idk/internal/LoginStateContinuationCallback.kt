/*
 * Resumes a suspended coroutine with a successful login outcome, wrapping the delivered login
 * state in LoginOutcome3.Success and then in a TotpResult.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.LoginState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class LoginStateContinuationCallback(val continuation: Continuation<BaseEmpty>) : (LoginState) -> Unit {
    override fun invoke(loginState: LoginState) {
        continuation.resume(
            TotpResult(
                LoginOutcome3.Success(
                    loginState
                )
            )
        )
    }
}
