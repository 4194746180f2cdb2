/*
 * Wraps an action as a function object that runs it when invoked.
 */
package com.selvemex.idk.internal

class PinActionCallback(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
