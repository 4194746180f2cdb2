/*
 * A no-argument function that, when invoked, calls onBackClick(false) on the given
 * LoginErrorHandler.
 */
package com.selvemex.idk.internal

internal class DismissCallbackAction(private val callback: LoginErrorHandler) : () -> Unit {
    override fun invoke() {
        callback.onBackClick(false)
    }
}
