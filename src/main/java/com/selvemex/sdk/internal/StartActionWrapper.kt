/*
 * Wraps a no-argument lambda in a callable that simply runs it.
 */
package com.selvemex.sdk.internal

internal class StartActionWrapper(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
