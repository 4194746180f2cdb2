/*
 * Resumes the waiting coroutine with the WebPurchase passed to this callback, turning a callback
 * API into a suspending call.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.WebPurchase
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class WebPurchaseCallback(private val continuation: Continuation<WebPurchase>) : (WebPurchase) -> Unit {
  override fun invoke(purchase: WebPurchase) =
    continuation.resume(purchase)
}
