/*
 * Adapts an error callback into a no-argument function, so plain triggers can still signal
 * InvalidInput.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Reports [SelvemexSDKError.InvalidInput] to the error callback.
 */

internal class InvalidInputCallback(private val onError: (SelvemexSDKError) -> Unit) : () -> Unit {
    override fun invoke() {
        onError(SelvemexSDKError.InvalidInput)
    }
}
