package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexError

/**
 * Turns an availability flag into one of two callbacks; false always reports
 * BiometricsUnavailable.
 */
internal class InternalSmartCardServiceImplGetDefault(
  private val onAvailable: () -> Unit,
  private val onError: (SelvemexError) -> Unit
) : (Boolean) -> Unit {
  override fun invoke(isAvailable: Boolean) {
    if (isAvailable) {
      onAvailable()
    } else {
      onError(SelvemexError.BiometricsUnavailable)
    }
  }
}
