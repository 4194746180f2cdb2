package com.selvemex.sdk.internal

import android.os.AsyncTask
import com.selvemex.sdk.network.resources.AnalyticsResource

class AnalyticsService(private val events: AnalyticsEventStore) : AnalyticsTracker {

    override fun trackEvent(resource: AnalyticsResource, callback: (Boolean) -> Unit) {
        AsyncTask.execute {
            events.insert(resource)
            callback(isThresholdReached())
        }
    }

    override fun removeEvents(list: List<AnalyticsResource>, onComplete: () -> Unit) {
        AsyncTask.execute {
            for (resource in list) {
                // Entries that were never stored have no database id to delete by
                val databaseId = resource.databaseId ?: continue
                events.delete(databaseId)
            }
            onComplete()
        }
    }

    override fun loadEvents(callback: (List<AnalyticsResource>) -> Unit) {
        AsyncTask.execute {
            callback(events.getAll())
        }
    }

    private fun isThresholdReached(): Boolean {
        return events.count() >= FLUSH_THRESHOLD
    }

    // Loads every stored event and deletes all of them
    override fun clearEvents() {
        val eventsCallback = EventsCallback(this)
        loadEvents(eventsCallback)
    }

    private class EventsCallback(private val service: AnalyticsService) : (List<AnalyticsResource>) -> Unit {
        override fun invoke(list: List<AnalyticsResource>) {
            service.removeEvents(list, EmptyCallback)
        }
    }

    private companion object {
        // Number of stored events at which the caller is told to flush
        const val FLUSH_THRESHOLD = 60
    }
}
