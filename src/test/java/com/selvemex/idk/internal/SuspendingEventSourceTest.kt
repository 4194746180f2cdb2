package com.selvemex.idk.internal

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A workflow step suspends in fetch() until its screen hands over the solution; the callback
 * resumes it once only, and a timed-out exchange ends it with TimeoutException.
 */
class SuspendingEventSourceTest {

    private object Confirmed : Solution

    private class ScreenStep : SuspendingEventSource<Confirmed>() {
        lateinit var callback: ResumableSolutionCallback<Confirmed>

        override fun subscribe(callback: ResumableSolutionCallback<Confirmed>) {
            this.callback = callback
        }
    }

    @Test
    fun stepResumesOnceWithTheScreensSolution() = runBlocking {
        val step = ScreenStep()
        val solution = async(start = CoroutineStart.UNDISPATCHED) { step.fetch() }

        step.callback.onSolution(Confirmed)
        // A second answer, or a late timeout, must not resume the step again.
        step.callback.onSolution(Confirmed)
        step.callback.reset()

        assertSame(Confirmed, solution.await())
    }

    @Test
    fun timedOutStepEndsWithTimeout() = runBlocking {
        val step = ScreenStep()
        val outcome = async(start = CoroutineStart.UNDISPATCHED) { runCatching { step.fetch() } }

        step.callback.reset()

        assertTrue(outcome.await().exceptionOrNull() is ExchangeException.TimeoutException)
    }
}
