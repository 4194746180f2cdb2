/*
 * Suspends the calling coroutine until the dynamic-link lookup for the given intent finishes. The
 * continuation is handed only to the success and failure listeners, so the call stays suspended
 * until one of them resumes it.
 */
package com.selvemex.idk.internal

import android.content.Intent
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import kotlinx.coroutines.suspendCancellableCoroutine

internal class DynamicLinkFetchContinuation2(
    private val payloadHandler: DynamicLinksPayloadHandler,
    private val intent: Intent?
) {
    suspend fun fetch(): PendingDynamicLinkData? = suspendCancellableCoroutine { continuation ->
        payloadHandler
            .dynamicLinkFetchAdapter
            .dynamicLinksService
            .getDynamicLink(intent)
            .addOnSuccessListener(DynamicLinkResultHandler(continuation, intent))
            .addOnFailureListener(ContinuationFailureListener(continuation))
    }
}
