package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithFailureAction(private val continuation: Continuation<LoginOutcome2>) :
    (SelvemexSDKError) -> Unit {
    /**
     * The error arrives as a Failure value via resume, not as an exception.
     */
    override fun invoke(error: SelvemexSDKError) =
        continuation.resume(LoginOutcome2.Failure(error))
}
