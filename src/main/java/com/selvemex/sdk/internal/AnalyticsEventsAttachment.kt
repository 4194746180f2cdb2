/*
 * Passes analytics resources to an AnalyticsEventsSender and reports the outcome through
 * callbacks. The sender's result goes to an OnResult observer, which calls onSuccess when a value
 * arrives and leaves errors to ResultObserver through onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.AnalyticsResource

internal class AnalyticsEventsAttachment internal constructor(private val events: AnalyticsEventsSender) : Attachment {

    override fun submit(resources: List<AnalyticsResource>, onSuccess: () -> Unit, onError: (Throwable)  -> Unit) {
        events.send(resources)
                .r(OnResult(onError, onSuccess));
                // lastState stays 1 in this class, so step is 70 (even) and submit returns
                // normally once the observer has been handed off.
                val step: Int = lastState + 69
                nextState = step % 128

                if (step % 2 != 0) {
                    throw NullPointerException()
                } else {
                    return
                }


    }

    private class OnResult internal constructor(
        onError: (Throwable) -> Unit,
        private val onSuccess: () -> Unit
    ) : ResultObserver<Unit>(onError) {

        /**
         * Unit carries nothing, so the value is ignored and only the success callback runs.
         */
        override fun handleResult(value: Unit) {
            onSuccess.invoke()
        }
    }

    private companion object {
        // Step counters; an odd step ends in the exception thrown above.
        @JvmStatic private var lastState: Int = 1
        @JvmStatic private var nextState: Int = 0
    }
}
