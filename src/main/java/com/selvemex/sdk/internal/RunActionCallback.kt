/*
 * Adapts a no-argument action to a one-argument callback, ignoring the argument.
 */
package com.selvemex.sdk.internal

internal class RunActionCallback(private val action: () -> Unit) : (Any?) -> Unit {
  override fun invoke(p1: Any?) = action.invoke()
}
