package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError
import com.selvemex.sdk.SmartCard
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes the suspended caller with a failed result; resuming the same continuation twice throws.
 */
internal class SmartCardFailureHandler(
    private val continuation: Continuation<Result<SmartCard>>,
) : (SelvemexError) -> Unit {
    override fun invoke(selvemexError: SelvemexError) {
        // The continuation itself resumes normally; the error travels inside the result value.
        continuation.resume(Result.failure(selvemexError))
    }
}
