package com.selvemex.sdk

/**
 * Analytics events kept on the device and sent to the back end.
 */
interface AnalyticsService {
    fun isEnabled(): Boolean

    fun logError(error: Throwable)

    fun logEvent(eventName: String, properties: Map<String, String>)

    fun sendEvents()

    fun setEnabled(enabled: Boolean)
}
