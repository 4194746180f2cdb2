/*
 * Wraps a no-argument action as a function object that forwards each call to it.
 */
package com.selvemex.idk.internal

internal class UnitActionWrapper(
    private val action: () -> Unit) : () -> Unit {

    override fun invoke() = action()
}
