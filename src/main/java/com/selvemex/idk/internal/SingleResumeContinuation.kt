/*
 * Base for ResultHolder implementations that resume a waiting coroutine with an exchange error.
 */
package com.selvemex.idk.internal

import kotlin.coroutines.Continuation

internal abstract class SingleResumeContinuation<T>(
    private val continuation: Continuation<*>
): ResultHolder<T> {

    // The continuation may only be resumed once; later calls are ignored.
    protected var resumed = false

    /**
     * Resumes with TimeoutException only on the first call; the shared resumed flag means reset
     * and isReady exclude each other, so whichever runs first decides the error.
     */
    override fun reset() {
        if (resumed) return
        resumed = true

        continuation.resumeWith(Result.failure(ExchangeException.TimeoutException.INSTANCE))
    }

    /**
     * Always returns false; only the first call also resumes with DefaultExchangeException.
     */
    override fun isReady(): Boolean {
        if (resumed) return false
        resumed = true

        continuation.resumeWith(Result.failure(ExchangeException.DefaultExchangeException.INSTANCE))
        return false
    }
}
