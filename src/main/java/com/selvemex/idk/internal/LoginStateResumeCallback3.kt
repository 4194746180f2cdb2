/*
 * Resumes a suspended login with the delivered LoginState wrapped as LoginOutcome3.Success, so a
 * state callback becomes the coroutine's return value.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.LoginState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the continuation with the received [LoginState].
 */
internal class LoginStateResumeCallback3(private val continuation: Continuation<LoginOutcome3>) : (LoginState) -> Unit {
    override fun invoke(loginState: LoginState) {
        continuation.resume(LoginOutcome3.Success(loginState))
    }
}
