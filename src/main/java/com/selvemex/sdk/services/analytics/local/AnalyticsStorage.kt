package com.selvemex.sdk.services.analytics.local

import com.selvemex.sdk.network.resources.AnalyticsResource

/**
 * Interface to allow for storage operations on analytics events.
 */
internal interface AnalyticsStorage {
	/**
	 * Deletes all the current stored [AnalyticsResource] instances.
	 */
	fun deleteAllEvents()

	/**
	 * Deletes the selected events.
	 * @param events   What events to delete.
	 * @param completion   Code to execute once the operation is done.
	 */
	fun deleteEvents(events: List<AnalyticsResource>, completion: () -> Unit)

	/**
	 * Fetches all the stored events from the persisted storage.
	 * @param completion   What to do with the found events.
	 */
	fun fetchAllEvents(completion: (List<AnalyticsResource>) -> Unit)

	/**
	 * Saves the given event, and returns whether the storage limit has been reached.
	 * @param completion   What to do with the result on whether the storage limit has been reached.
	 */
	fun saveEvent(event: AnalyticsResource, completion: (Boolean) -> Unit)
}
