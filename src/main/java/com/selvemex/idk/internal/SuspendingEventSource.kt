package com.selvemex.idk.internal

import kotlin.coroutines.suspendCoroutine

internal abstract class SuspendingEventSource2<out T> : SuspendSource2<T, Any> where T : Solution {
    /**
     * Suspends until the callback resumes; resuming this continuation twice throws
     * IllegalStateException.
     */
    final override suspend fun fetch(): T = suspendCoroutine { continuation ->
        subscribe(ResumableSolutionCallback(continuation))
    }

    // Events are ignored unless a subclass handles them
    override fun accept(event: Any) {}

    abstract fun subscribe(callback: ResumableSolutionCallback<T>)
}

/** Callers name this source SuspendingEventSource. */
internal typealias SuspendingEventSource<T> = SuspendingEventSource2<T>
