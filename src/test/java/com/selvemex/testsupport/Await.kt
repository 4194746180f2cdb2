package com.selvemex.testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/**
 * Tests only: runs an SDK call that answers through success/failure callbacks (delivered on the
 * main looper) and waits for its answer, letting the main looper run meanwhile.
 */
object Await {

    class Failed(val error: Throwable) : AssertionError("call failed: $error", error)

    fun <T> result(timeoutMillis: Long = 20_000, call: (success: (T) -> Unit, failure: (Throwable) -> Unit) -> Unit): T {
        val outcome = AtomicReference<Result<T>?>(null)
        call({ outcome.compareAndSet(null, Result.success(it)) }, { outcome.compareAndSet(null, Result.failure(it)) })
        val end = System.currentTimeMillis() + timeoutMillis
        while (outcome.get() == null) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("no answer within $timeoutMillis ms")
            Thread.sleep(5)
        }
        return outcome.get()!!.getOrElse { throw Failed(it) }
    }

    /** The error a call fails with; an AssertionError when it succeeds. */
    fun <T> failure(timeoutMillis: Long = 20_000, call: (success: (T) -> Unit, failure: (Throwable) -> Unit) -> Unit): Throwable =
        try {
            val value = result(timeoutMillis, call)
            throw AssertionError("expected a failure, got $value")
        } catch (failed: Failed) {
            failed.error
        }
}
