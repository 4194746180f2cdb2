/*
 * When invoked, passes a captured error to onError, so a no-argument callback can still report
 * that specific error.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ErrorFallbackCallback(
    private val onError: (SelvemexSDKError) -> Unit,
    private val error: SelvemexSDKError
) : () -> Unit {

    override fun invoke() {
        onError(error)
    }
}
