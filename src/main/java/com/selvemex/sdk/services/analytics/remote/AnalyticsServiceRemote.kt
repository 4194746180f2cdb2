/*
 * Sends a list of analytics events, reporting success or a failure Throwable.
 */
package com.selvemex.sdk.services.analytics.remote

import com.selvemex.sdk.network.resources.AnalyticsResource

internal interface AnalyticsServiceRemote {
	fun logEvent(events: List<AnalyticsResource>, success: () -> Unit, failure: (Throwable) -> Unit)
}
