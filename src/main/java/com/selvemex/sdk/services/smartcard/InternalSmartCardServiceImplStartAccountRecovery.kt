/*
 * Recovers accounts for a list of user ids, one after another. Each step patches the legacy device
 * remotely for one user, and InternalSmartCardServiceImplStartAccountRecoveryDevice then saves it
 * locally. After that, InternalSmartCardServiceImplStartAccountRecoveryRetry moves on to index + 1
 * with the same legacy device and callbacks. A step starts only after the previous save succeeds,
 * and a failure at any step ends the chain at onFailure.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice

internal class InternalSmartCardServiceImplStartAccountRecovery(
  val impl: InternalSmartCardServiceImpl,
  val list: List<String>
) : (Int, String, LegacyDevice, () -> Unit, (SelvemexSDKError) -> Unit) -> Unit {

  fun recoverFrom(index: Int, userId: String, legacyDevice: LegacyDevice, onSuccess: () -> Unit, onFailure: (SelvemexSDKError) -> Unit) {
    // Patch the legacy device; the returned device is used to store it locally.
    impl.legacyDeviceService.patchLegacyDevice(
      userId = userId,
      legacyDevice = legacyDevice,
      onSuccess = InternalSmartCardServiceImplStartAccountRecoveryDevice(this, userId, legacyDevice, index, onSuccess, onFailure),
      onFailure = onFailure
    )
  }

  /**
   * Lets the object be passed as a function; recovery starts at whatever index and userId the
   * caller supplies.
   */
  override fun invoke(index: Int, userId: String, legacyDevice: LegacyDevice, onSuccess: () -> Unit, onFailure: (SelvemexSDKError) -> Unit) {
    recoverFrom(index, userId, legacyDevice, onSuccess, onFailure)
  }
}
