/*
 * Callback-style contract for analytics events: store a batch and get notified, load stored
 * events, ask whether one event is enabled, and flush.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.network.resources.AnalyticsResource;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface AnalyticsService {
    void storeEvents(List<AnalyticsResource> events, Function0<Unit> onSuccess);

    void loadEvents(Function1<? super List<AnalyticsResource>, Unit> onSuccess);

    void checkEnabled(AnalyticsResource event, Function1<? super Boolean, Unit> onSuccess);

    void flush();
}
