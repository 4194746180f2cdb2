/*
 * Queues analytics events in local storage and uploads them in batches. Each event is tagged with
 * a per-instance session id, a creation timestamp and, once known, the advertising id. logEvent
 * and logError build a resource and save it. A successful save, a timer tick, sendEvents or
 * setEnabled(true) stops the timer and uploads every stored event. When the upload finishes, fails
 * or finds storage empty, the uploading flag clears and the timer restarts. Disabling stops the
 * timer and deletes stored events.
 */
package com.selvemex.sdk.services.analytics

import android.util.Log

import com.selvemex.sdk.AnalyticsService
import com.selvemex.sdk.network.resources.AnalyticsResource
import com.selvemex.sdk.services.analytics.local.AnalyticsStorage
import com.selvemex.sdk.services.analytics.remote.AnalyticsServiceRemote
import com.selvemex.sdk.utils.dateToString

import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

internal class InternalAnalyticsServiceImpl(
    advertisingService: AdvertisingService,
    private val serviceRemote: AnalyticsServiceRemote,
    private val localStorage: AnalyticsStorage,
    private val uploadTimer: AnalyticsUploadTimer
) : AnalyticsService {

    companion object {
        private const val SESSION_PROPERTY = "session"
        private const val CREATED_AT_PROPERTY = "created_at"
        private const val ERROR_EVENT_NAME = "mobile_error_occurred"
        private const val ERROR_PROPERTY = "key_stack_trace"
        private const val ADVERTISING_ID_PROPERTY = "advertising_id"
    }

    private var advertisingId: String? = null
    private val sessionId: String = UUID.randomUUID().toString()
    private var enabled = false
    private val uploading = AtomicBoolean(false)

    init {
        // The id arrives later on another thread, so payloads built before then have no
        // advertising_id key.
        advertisingService.fetchAdsId { id ->
            advertisingId = id
        }

        // The service starts enabled, and the first timed upload comes after the timer's start
        // delay.
        enabled = true
        startTimer()
    }

    /**
     * Copies the caller's properties, then overwrites any session, created_at or advertising_id
     * keys with the service's own values.
     */
    private fun buildPayload(map: Map<String, String>): Map<String, String> {
        val newMap = mutableMapOf<String, String>()
        newMap.putAll(map)

        newMap[SESSION_PROPERTY] = sessionId
        newMap[CREATED_AT_PROPERTY] = dateToString(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        advertisingId?.let {
            newMap[ADVERTISING_ID_PROPERTY] = it
        }

        return newMap
    }

    private fun createResource(name: String, payload: Map<String, String>): AnalyticsResource {

        val resource = AnalyticsResource()
        resource.name = name
        resource.payload =  buildPayload(payload)

        return resource
    }

    private fun startTimer() {
        uploadTimer.start {
            stopTimerAndUploadAllEvents()
        }
    }

    private fun stopTimerAndUploadAllEvents() {
        uploadTimer.stop()
        uploadAllEvents()
    }

    private fun uploadAllEvents() {
        // Only one upload runs at a time. A call made while one is in progress returns at once,
        // and the running upload restarts the timer when it ends.
        if (!uploading.compareAndSet(false, true)) return
        localStorage.fetchAllEvents { events ->
            if (events.isNotEmpty()) {
                // Events are deleted only after the remote accepts them; on failure they stay
                // stored for the next attempt.
                serviceRemote.logEvent(events, success = {
                    localStorage.deleteEvents(events) {
                        uploading.set(false)
                        startTimer()
                    }
                }, failure = {
                    uploading.set(false)
                    startTimer()
                })
            } else {
                uploading.set(false)
                startTimer()
            }
        }
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun logError(error: Throwable) {
        if (isEnabled()) {
            val trace = Log.getStackTraceString(error)
            val payload = mapOf(Pair(ERROR_PROPERTY, trace))
            localStorage.saveEvent(createResource(ERROR_EVENT_NAME, payload)) {
                // A successful save triggers an immediate upload of everything stored.
                if(it) stopTimerAndUploadAllEvents()
            }
        }
    }

    override fun logEvent(eventName: String, properties: Map<String, String>) {
        if (isEnabled()) {
            localStorage.saveEvent(createResource(eventName, properties)) {
                if(it) stopTimerAndUploadAllEvents()
            }
        }
    }

    override fun sendEvents() {
        if (isEnabled()) {
            uploadTimer.stop()
            uploadAllEvents()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if(enabled) {
            uploadTimer.stop()
            uploadAllEvents()
        } else {
            uploadTimer.stop()
            // Disabling discards stored events instead of keeping them for a later upload.
            localStorage.deleteAllEvents()
        }
    }
}
