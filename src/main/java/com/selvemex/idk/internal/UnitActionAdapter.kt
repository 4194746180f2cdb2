/*
 * Wraps a plain no-argument lambda as a named function class, forwarding every invoke to it
 * unchanged.
 */
package com.selvemex.idk.internal

internal class UnitActionAdapter(
    private val action: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        action()
    }
}
