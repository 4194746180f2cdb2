package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Reports errors via onError callback.
 *
 * @param onError Callback for error reporting.
 * @param error Error to be reported.
 */
internal class ErrorReportAction(
    private val onError: (SelvemexSDKError) -> Unit,
    private val error: SelvemexSDKError
) : () -> Unit {
    /**
     * Triggers error callback with specified error.
     */
    override fun invoke() {
        onError(error)
    }
}
