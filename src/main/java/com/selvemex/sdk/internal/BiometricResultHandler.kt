/*
 * Adapts a Boolean biometric result into callbacks: true calls onSuccess, and false reports
 * BiometricsUnavailable through onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import kotlin.jvm.internal.Lambda

internal class BiometricResultHandler(
    private val onSuccess: () -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            onSuccess()
            return
        }
        onError(SelvemexSDKError.BiometricsUnavailable)
    }
}
