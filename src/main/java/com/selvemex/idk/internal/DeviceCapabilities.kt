package com.selvemex.idk.internal

import android.nfc.NfcManager
import androidx.biometric.BiometricManager

/**
 * Holds information about the capabilities of this device, such as NFC support and biometric usage.
 *
 * Checks are done lazily to minimize early access when not needed.
 */
internal class DeviceCapabilities(
  private val biometricManager: BiometricManager,
  private val nfcManager: NfcManager,
  private val isDeviceEmulator: () -> Boolean
) {

  /**
   * Only BIOMETRIC_SUCCESS counts as available. Each lazy value is computed on first access and
   * cached, so later changes go unseen.
   */
  private val biometricAvailable by lazy { biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS }

  private val nfcAvailable by lazy {
    // A null default adapter means no NFC support.
    nfcManager.defaultAdapter != null
  }

  private val emulator by lazy { isDeviceEmulator() }

  /**
   * Indicates if necessary NFC hardware is available on this device.
   */
  fun isNfcAvailable() = nfcAvailable

  fun isBiometricAvailable() = biometricAvailable

  /**
   * Indicates if this device is an emulator.
   */
  fun isEmulator() = emulator
}
