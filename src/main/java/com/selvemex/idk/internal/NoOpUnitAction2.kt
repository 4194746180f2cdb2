/*
 * A callback with no arguments that does nothing when invoked.
 */
package com.selvemex.idk.internal

internal object NoOpUnitAction2 : () -> Unit {
    override fun invoke() = Unit
}
