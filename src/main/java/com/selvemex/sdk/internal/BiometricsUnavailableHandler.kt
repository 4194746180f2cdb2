package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError

internal class BiometricsUnavailableHandler(
    private val onError: (SelvemexError) -> Unit,
) : () -> Unit {
    /**
     * Takes no input and always reports BiometricsUnavailable, whatever triggered the callback.
     */
    override fun invoke() {
        onError(SelvemexError.BiometricsUnavailable)
    }
}
