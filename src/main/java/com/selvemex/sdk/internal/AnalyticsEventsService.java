/*
 * Retrofit declaration that POSTs a list of analytics resources to the relative path events and
 * yields a call with a Unit result.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.network.resources.AnalyticsResource;

import java.util.List;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnalyticsEventsService {
    @POST("events")
    Call<Unit> sendEvents(@z8.a @Body List<AnalyticsResource> bundle);
}
