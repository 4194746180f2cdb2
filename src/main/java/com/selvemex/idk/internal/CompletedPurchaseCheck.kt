/*
 * Returns true only when a purchase state equals COMPLETED.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Purchase

internal object CompletedPurchaseCheck : (Purchase.State) -> Boolean {
    override fun invoke(state: Purchase.State): Boolean {
        return state == Purchase.State.COMPLETED
    }
}
