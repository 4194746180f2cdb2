/*
 * Receives the device found for a smart card and, when the device has an id, starts biometric
 * enabling for authenticatorId on that device. onSuccess is passed straight through, and errors go
 * to InternalSmartCardServiceImplGetCity5.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.device.Device

internal class InternalSmartCardServiceImplGetCity(
    val impl: InternalSmartCardServiceImpl,
    val onFailure: (SelvemexSDKError) -> Unit,
    val authenticatorId: String,
    private val onSuccess: () -> Unit
) : (Device?) -> Unit {

    /**
     * A null device and a device with a null id both end in onFailure with Unknown("No device for
     * smartcard"). Inside run, this is the device id, so the outer instance is named explicitly.
     */
    override fun invoke(device: Device?) =
        device?.id
            ?.run { impl.confirmationService.startBiometricEnabling(authenticatorId, this, onSuccess, InternalSmartCardServiceImplGetCity5(this@InternalSmartCardServiceImplGetCity)) }
            ?: onFailure(SelvemexSDKError.Unknown("No device for smartcard"))
}
