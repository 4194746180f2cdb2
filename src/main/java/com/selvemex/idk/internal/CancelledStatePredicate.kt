/*
 * Singleton predicate that returns true only for the CANCELLED purchase state.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Purchase

internal object CancelledStatePredicate : (Purchase.State) -> Boolean {
  override fun invoke(state: Purchase.State): Boolean = state == Purchase.State.CANCELLED
}
