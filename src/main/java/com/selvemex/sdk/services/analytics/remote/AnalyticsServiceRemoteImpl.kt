/*
 * Sends analytics events through the Retrofit client asynchronously, handing failure to
 * ErrorParsingCallback.
 */
package com.selvemex.sdk.services.analytics.remote

import com.selvemex.sdk.network.resources.AnalyticsResource
import com.selvemex.sdk.utils.ErrorParsingCallback

internal class AnalyticsServiceRemoteImpl(private val client: AnalyticsClient): AnalyticsServiceRemote {
	override fun logEvent(events: List<AnalyticsResource>, success: () -> Unit, failure: (Throwable) -> Unit) {
		// success runs from onSuccessfulResponse; the empty Unit body is ignored.
		client.sendEvent(events).enqueue(object: ErrorParsingCallback<Unit>(failure) {
			override fun onSuccessfulResponse(body: Unit?) {
				success()
			}
		})
	}
}
