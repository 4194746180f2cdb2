/*
 * Callback that completes a suspended request by resuming its continuation with the received
 * WebPurchase.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.WebPurchase
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class WebPurchaseResumer(private val continuation: Continuation<WebPurchase>) : (WebPurchase) -> Unit {

    override fun invoke(result: WebPurchase) {
        continuation.resume(result)
    }
}
