/*
 * Whatever login state arrives is ignored, and the waiting coroutine always resumes with
 * LoginOutcome2.Cancelled.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.LoginState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class LoginStateResumeCallback(private val continuation: Continuation<LoginOutcome2>) : (LoginState) -> Unit by { continuation.resume(LoginOutcome2.Cancelled) }
