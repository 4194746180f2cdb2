/*
 * Returns true only for PENDING or REJECTED purchases, and false for every other state.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Purchase

internal object PendingOrRejectedStateCheck : (Purchase.State) -> Boolean {
    override fun invoke(state: Purchase.State): Boolean {
        return state == Purchase.State.PENDING || state == Purchase.State.REJECTED
    }
}
