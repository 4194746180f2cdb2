/*
 * When invoked, calls the handler's onBackClick with true.
 */
package com.selvemex.idk.internal

internal class TrueCallbackAction(private val owner: LoginErrorHandler) : Function0<Unit> {
    override fun invoke() {
        owner.onBackClick(true)
    }
}
