/*
 * Resumes a suspended OTP coroutine with a successful login result carrying the received state.
 * Call it at most once per continuation.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.LoginState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class LoginStateResumer(private val coroutine: Continuation<OtpOutcome>) : (LoginState) -> Unit {
    override fun invoke(loginState: LoginState): Unit {
        coroutine.resume(OtpOutcome.OtpResult(LoginOutcome3.Success(loginState)))
    }
}
