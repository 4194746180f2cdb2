package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError

/**
 * Holds a fixed error and reports it only when invoked.
 */
internal class ErrorFallbackCallback(
    private val onError: (SelvemexError) -> Unit,
    private val error: SelvemexError
) : () -> Unit {

    override fun invoke() {
        onError(error)
    }
}
