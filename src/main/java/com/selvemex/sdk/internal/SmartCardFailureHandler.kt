package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the suspended caller with a failed result; resuming the same continuation twice throws.
 */
internal class SmartCardFailureHandler(
    private val continuation: Continuation<Result<SmartCard>>,
) : (SelvemexSDKError) -> Unit {
    override fun invoke(selvemexError: SelvemexSDKError) {
        // The continuation itself resumes normally; the error travels inside the result value.
        continuation.resume(Result.failure(selvemexError))
    }
}
