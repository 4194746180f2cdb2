/*
 * Adapts a Throwable callback into failing a continuation; a continuation may be resumed only
 * once.
 */
package com.selvemex.idk.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class ResumeWithExceptionFunction(
    private val continuation: Continuation<Nothing?>
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = continuation.resumeWithException(throwable)
}
