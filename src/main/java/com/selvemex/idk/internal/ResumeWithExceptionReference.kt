/*
 * Turns a continuation into an error handler: the suspended caller resumes by throwing the given
 * exception.
 */
package com.selvemex.idk.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class ResumeWithExceptionReference<T>(
    private val continuation: Continuation<T>
): Function1<Throwable, Unit> {

    override fun invoke(exception: Throwable) = continuation.resumeWithException(exception)
}
