/*
 * Continues a recovery step after the remote patch. It stores the legacy device locally for
 * userId, together with the tokenUpdateSecret of the device the patch returned. On success,
 * control passes to the retry step.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.services.device.Device

/**
 * The fields are public because the retry step reads them; index is this step's position, which
 * the retry step advances by one.
 */
internal class InternalSmartCardServiceImplStartAccountRecoveryDevice(
  val recovery: InternalSmartCardServiceImplStartAccountRecovery,
  val userId: String,
  val legacyDevice: LegacyDevice,
  val index: Int,
  val onSuccess: () -> Unit,
  val onFailure: (SelvemexSDKError) -> Unit
) : (Device) -> Unit {

  override fun invoke(device: Device) {
    // Save the legacy device, then continue with the next account if there is one.
    recovery.impl.legacyStorage.saveLegacyDevice(
      userId = userId,
      legacyDevice = legacyDevice,
      tokenUpdateSecret = device.tokenUpdateSecret,
      onSuccess = InternalSmartCardServiceImplStartAccountRecoveryRetry(this),
      onFailure = onFailure
    )
  }
}
