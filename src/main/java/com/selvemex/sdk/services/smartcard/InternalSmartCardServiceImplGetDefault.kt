/*
 * Turns an availability flag into a call: true runs onAvailable, and false reports
 * SelvemexSDKError.BiometricsUnavailable to onError.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError

internal class InternalSmartCardServiceImplGetDefault(
  private val onAvailable: () -> Unit,
  private val onError: (SelvemexSDKError) -> Unit
) : (Boolean) -> Unit {
  override fun invoke(isAvailable: Boolean) {
    if (isAvailable) {
      onAvailable()
    } else {
      onError(SelvemexSDKError.BiometricsUnavailable)
    }
  }
}
