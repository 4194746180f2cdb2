/*
 * Wraps a no-argument callback in a function object that invokes it.
 */
package com.selvemex.sdk.internal

private class UnitCallbackAdapter(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() = callback.invoke()
}
