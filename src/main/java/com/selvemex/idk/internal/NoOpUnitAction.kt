package com.selvemex.idk.internal

/** An action that does nothing. */
object NoOpUnitAction : () -> Unit {
    /**
     * Used where a callback is required but nothing should happen.
     */
    override fun invoke() {
    }
}
