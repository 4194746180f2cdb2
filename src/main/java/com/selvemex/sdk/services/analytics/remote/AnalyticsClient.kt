/*
 * Declares the Retrofit call that posts a batch of analytics events as one body to events.
 */
package com.selvemex.sdk.services.analytics.remote

import com.selvemex.sdk.network.resources.AnalyticsResource

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit interface for the analytics endpoints.
 */
internal interface AnalyticsClient {
	@POST("events")
	fun sendEvent(@Body analyticsBody: List<AnalyticsResource>): Call<Unit>
}
