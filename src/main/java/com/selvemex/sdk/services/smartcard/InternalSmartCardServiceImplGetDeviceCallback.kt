/*
 * Handles the current-device lookup for a smart card. With a device id, it asks the remote service
 * to create an authenticator for that device and card, and continues in
 * InternalSmartCardServiceImplCreateAuthenticatorCallback.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.services.device.Device

import com.selvemex.sdk.utils.ErrorReporter

/**
 * The fields are public because the follow-up callbacks read impl, smartCard, onSuccess and
 * onFailure through their parent reference.
 */
internal class InternalSmartCardServiceImplGetDeviceCallback(
  val impl: InternalSmartCardServiceImpl,
  val smartCard: SmartCard,
  val onSuccess: (SmartCard) -> Unit,
  val onFailure: (SelvemexSDKError) -> Unit
) : (Device?) -> Unit {
  override fun invoke(device: Device?) {
    // A null device and a null device id both fall to the elvis branch, which reports a failure to
    // onFailure; remote failures reach the same onFailure.
    device?.id?.also { deviceId ->
      impl.smartCardServiceRemote.createAuthenticator(deviceId, smartCard.id, InternalSmartCardServiceImplCreateAuthenticatorCallback(this), onFailure)
    } ?: ErrorReporter.reportFailure("Could not get current device", onFailure)
  }
}
