package com.selvemex.sdk.services.analytics.remote

import com.selvemex.sdk.network.resources.AnalyticsResource

import d0.d
import d0.f0.a as Body
import d0.f0.o as POST

/**
 * Retrofit interface for the analytics endpoints.
 */
internal interface AnalyticsClient {
	/**
	 * The whole list goes as one request body, so a batch uploads in one call.
	 */
	@POST("events")
	fun sendEvent(@Body analyticsBody: List<AnalyticsResource>): d<Unit>
}
