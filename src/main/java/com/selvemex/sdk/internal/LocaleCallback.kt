package com.selvemex.sdk.internal

/**
 * Forwards the call to the wrapped completion callback.
 */
internal class LocaleCallback(
    private val onDone: () -> Unit
) : () -> Unit {
    override fun invoke() = onDone()
}
