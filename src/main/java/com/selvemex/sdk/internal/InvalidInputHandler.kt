package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError

internal class InvalidInputHandler(
    private val onError: (SelvemexError) -> Unit,
) : (Throwable) -> Unit {

    /**
     * The throwable's type and message are dropped; every failure becomes InvalidInput.
     */
    override fun invoke(throwable: Throwable) {
        onError(SelvemexError.InvalidInput)
    }
}
