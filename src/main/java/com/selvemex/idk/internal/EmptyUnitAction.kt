/*
 * A shared no-op callback for places that require a () -> Unit.
 */
package com.selvemex.idk.internal

internal object EmptyUnitAction : () -> Unit {
  override fun invoke() {
  }
}
