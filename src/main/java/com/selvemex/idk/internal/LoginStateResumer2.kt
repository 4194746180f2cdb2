/*
 * Resumes the stored coroutine continuation successfully with the login state it receives, so
 * callback-style login code can hand its result to a suspending caller.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.LoginState
import kotlin.coroutines.Continuation

internal class LoginStateResumer2(private val continuation: Continuation<LoginState>) : (LoginState) -> Unit {
    override fun invoke(loginState: LoginState) {
        val result = kotlin.Result.success(loginState)
        continuation.resumeWith(result)
    }
}
