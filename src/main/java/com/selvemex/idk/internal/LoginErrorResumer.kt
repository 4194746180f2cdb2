/*
 * Resumes the waiting login coroutine by throwing the SDK error there. A continuation cannot be
 * resumed twice, so invoke this at most once.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class LoginErrorResumer(private val continuation: Continuation<LoginState>) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        continuation.resumeWithException(error)
    }
}
