/*
 * Wraps a no-argument callback so that invoke or invokeCallback runs it; TokenSignHandler passes
 * onSuccess to sign in this form.
 */
package com.selvemex.sdk.internal

internal class UnitCallbackWrapper internal constructor(
    internal val callback: () -> Unit,
) : () -> Unit {
    internal fun invokeCallback() {
        callback.invoke()
    }

    override fun invoke() {
        invokeCallback()
    }
}
