/*
 * Adapts a throwable failure callback to the SDK error callback. Cancellation errors pass through
 * unchanged, and every other throwable is reported as a remote service error.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ErrorCallback(
    private val onError: (SelvemexSDKError) -> Unit,
) : (Throwable) -> Unit {
    private fun handleError(e: Throwable) = onError(
        when (e) {
            is SelvemexSDKError.Cancelled -> e
            else -> SelvemexSDKError.RemoteServiceError
        },
    )

    override fun invoke(p1: Throwable) = handleError(p1)
}
