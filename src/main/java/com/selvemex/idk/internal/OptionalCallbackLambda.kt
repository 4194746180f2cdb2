/*
 * Wraps a nullable callback as a function that does nothing when the callback is null.
 */
package com.selvemex.idk.internal

internal class OptionalCallbackLambda(
    private val callback: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (callback != null) {
            callback.invoke()
        }
    }
}
