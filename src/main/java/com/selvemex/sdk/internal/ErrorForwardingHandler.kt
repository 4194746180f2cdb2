package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError

internal class ErrorForwardingHandler(
    private val onError: (SelvemexError) -> Unit,
) : (SelvemexError) -> Unit {
    /**
     * Passes each error through unchanged, with no mapping or filtering.
     */
    override fun invoke(it: SelvemexError) {
        onError(it)
    }
}
