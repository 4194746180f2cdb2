/*
 * Wraps a no-argument function and calls it each time it is invoked.
 */
package com.selvemex.idk.internal

internal class UnitFunctionInvoker(
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
