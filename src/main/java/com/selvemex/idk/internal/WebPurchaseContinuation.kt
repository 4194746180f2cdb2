/*
 * Turns a WebPurchase callback into a coroutine result. It must be invoked at most once, since
 * resuming a continuation twice throws IllegalStateException.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.WebPurchase
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes [continuation] with the received [WebPurchase].
 */
internal class WebPurchaseContinuation(
    private val continuation: Continuation<WebPurchase>
) : Function1<WebPurchase, Unit> {

    override fun invoke(webPurchase: WebPurchase) {
        continuation.resume(webPurchase)
    }
}
