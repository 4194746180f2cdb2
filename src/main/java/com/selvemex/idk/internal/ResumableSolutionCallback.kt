/*
 * Resumes the coroutine with the first solution passed to set; the resumed flag turns every later
 * call into a no-op, so the continuation resumes at most once.
 */
package com.selvemex.idk.internal

import kotlin.coroutines.Continuation

internal class ResumableSolutionCallback<in T : Solution>(private val continuation: Continuation<T>) : SingleResumeContinuation<@UnsafeVariance T>(continuation) {
    override fun set(solution: T) {
        if (this.resumed) return
        this.resumed = true
        val result = kotlin.Result.success(solution)
        continuation.resumeWith(result)
    }
}
