package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError

internal class InvalidInputHandler(
    private val onError: (SelvemexError) -> Unit,
) : (Throwable) -> Unit {
    /**
     * The throwable's type and message are dropped, so every failure maps to InvalidInput.
     */
    override fun invoke(it: Throwable) {
        onError(SelvemexError.InvalidInput)
    }
}
