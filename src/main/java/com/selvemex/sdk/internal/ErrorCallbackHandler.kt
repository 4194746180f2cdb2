package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Passes an unwrapped error to the error callback.
 *
 * @param onError Callback for error reporting.
 */
internal class ErrorCallbackHandler(private val onError: (SelvemexSDKError) -> Unit) :
    (SelvemexSDKError) -> Unit {
    /**
     * Calls onError with unwrapped or default error.
     */
    override fun invoke(error: SelvemexSDKError) {
        onError(ErrorMapper.unwrap(error) ?: SelvemexSDKError.BiometricsUnavailable)
    }
}
