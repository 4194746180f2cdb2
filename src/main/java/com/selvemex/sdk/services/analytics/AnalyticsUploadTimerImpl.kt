/*
 * Runs the stored callback repeatedly on a daemon java.util.Timer. The first run comes after
 * startDelay and the rest every timerDelay milliseconds, both one minute by default.
 */
package com.selvemex.sdk.services.analytics

import java.util.Timer
import java.util.TimerTask

internal class AnalyticsUploadTimerImpl(
    private val startDelay: Long = DEFAULT_TIMER_DELAY,
    private val timerDelay: Long = DEFAULT_TIMER_DELAY
    ) : AnalyticsUploadTimer {

    companion object {
        private const val DEFAULT_TIMER_DELAY = 60000L
    }

    private var startUploadCallback: (() -> Unit)? = null
    private var timer: Timer? = null

    override fun start(startUploadCallback: () -> Unit) {
        this.startUploadCallback = startUploadCallback
        // Cancelling the old timer first stops repeated start calls from leaving several timers
        // firing the callback.
        timer?.cancel()
        timer = Timer(true)
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                this@AnalyticsUploadTimerImpl.startUploadCallback?.invoke()
            }
        }, startDelay, timerDelay)
    }

    override fun stop() {
        timer?.cancel()
    }
}
