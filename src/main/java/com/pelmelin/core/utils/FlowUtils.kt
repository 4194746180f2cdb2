package com.pelmelin.core.utils

import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.flows.base.Flow

/**
 * A flow talks to the server when it holds credentials for it (an access key or an OAuth token);
 * without them the session stays on the device and the metadata file of the app is used.
 */
fun Flow.isClientServerSession(): Boolean = getOAuthToken() != null || accessKey != null

/**
 * Hands the event to the caller's tracker, if the flow has one.
 */
@JvmName("trackFlowEvent")
fun Flow.trackEvent(readIDEvent: ReadIDEvent) {
    readIDTracker?.trackEvent(readIDEvent)
}

/**
 * Hands the event to the tracker of the flow, if there is a flow and it has one.
 */
fun trackEvent(flow: Flow?, readIDEvent: ReadIDEvent) {
    flow?.readIDTracker?.trackEvent(readIDEvent)
}
