/*
 * Turns a no-argument callback into a call of onError with SelvemexSDKError.BiometricsUnavailable,
 * every time it runs.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class BiometricsUnavailableHandler(
    private val onError: (SelvemexSDKError) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onError(SelvemexSDKError.BiometricsUnavailable)
    }
}
