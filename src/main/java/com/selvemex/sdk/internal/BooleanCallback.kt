package com.selvemex.sdk.internal

/**
 * Internal utility callback class used as callback lambda for listener calls.
 * [onTrue] is called whatever the given Boolean is.
 */
internal class BooleanCallback(private val onTrue: () -> Unit): (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        onTrue()
    }
}
