/*
 * Contract for a repeating trigger that starts analytics uploads until stopped.
 */
package com.selvemex.sdk.services.analytics

internal interface AnalyticsUploadTimer {
    fun start(startUploadCallback: () -> Unit)
    fun stop()
}
