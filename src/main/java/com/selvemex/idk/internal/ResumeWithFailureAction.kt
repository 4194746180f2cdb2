package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithFailureAction(private val continuation: Continuation<LoginOutcome2>) :
    (SelvemexSDKError) -> Unit {
    /**
     * The error arrives as a LoginFailure2 value via resume, not as an exception.
     */
    override fun invoke(error: SelvemexSDKError) =
        continuation.resume(LoginOutcome2.LoginFailure2(error))
}
