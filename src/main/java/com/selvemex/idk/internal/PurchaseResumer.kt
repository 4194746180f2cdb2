/*
 * Turns a purchase callback into a resumption of a suspended coroutine, which receives the
 * purchase. Resuming an already resumed continuation throws an exception, so it must be invoked at
 * most once.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.WebPurchase
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class PurchaseResumer(private val receiver: CancellableContinuation<WebPurchase?>) :
    (WebPurchase) -> Unit {
    override fun invoke(purchase: WebPurchase) {
        receiver.resume(purchase)
    }
}
