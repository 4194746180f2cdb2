/*
 * Wraps an action in a function object that simply runs it.
 */
package com.selvemex.idk.internal

internal class UnitFunctionAdapter(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action.invoke()
}
