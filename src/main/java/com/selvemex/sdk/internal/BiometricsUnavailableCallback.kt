package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Internal utility callback lambda used to report that biometrics are not available
 */
internal class BiometricsUnavailableCallback(private val onError: (SelvemexSDKError) -> Unit): () -> Unit {
    override fun invoke() {
        onError(SelvemexSDKError.BiometricsUnavailable)
    }
}
