package com.selvemex.sdk.services.analytics.local

import android.os.AsyncTask

import com.selvemex.sdk.network.resources.AnalyticsResource
import com.selvemex.sdk.services.analytics.local.database.AnalyticsDatabase

/**
 * Implementation of the storage interface for storing all analytics events in a local database.
 */
internal class AnalyticsRepository(private val analyticsDatabase: AnalyticsDatabase): AnalyticsStorage {
	override fun deleteAllEvents() {
		// Runs as two background tasks in turn, the fetch and then the delete of what it returned,
		// so events saved in between are kept.
		fetchAllEvents { deleteEvents(it) { } }
	}

	override fun deleteEvents(events: List<AnalyticsResource>, completion: () -> Unit) {
		AsyncTask.execute {
			events.forEach { event ->
				event.databaseId?.let { eventId ->
					analyticsDatabase.delete(eventId)
				}
			}
			// Runs on the background thread once every event with a databaseId has been deleted;
			// events without one are skipped.
			completion()
		}
	}

	override fun fetchAllEvents(completion: (List<AnalyticsResource>) -> Unit) {
		AsyncTask.execute {
			completion(analyticsDatabase.getAll())
		}
	}

	override fun saveEvent(event: AnalyticsResource, completion: (Boolean) -> Unit) {
		AsyncTask.execute {
			analyticsDatabase.save(event)
			// The save's own result is not passed on; the flag reflects only the count, e.g. 60 or
			// more stored events gives true.
			completion(this.isLimitReached())
		}
	}

	/**
	 * Whether we've reached the target limit of saved events.
	 * @return The result of the lookup.
	 */
	private fun isLimitReached(): Boolean {
		return analyticsDatabase.count() >= DB_LIMIT_SIZE
	}

	companion object {
		@Deprecated("This number needs to be updated by business.")
		const val DB_LIMIT_SIZE = 60
	}
}
