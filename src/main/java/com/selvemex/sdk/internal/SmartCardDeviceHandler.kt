/*
 * Links a smart card to a device it has found. When the device or its deviceId is null, it reports
 * an error, and otherwise it asks the device service to link the two.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class SmartCardDeviceHandler(
    private val onError: (SelvemexSDKError) -> Unit,
    private val smartCardManager: SmartCardManager,
    private val smartCard: SmartCard,
    private val onSuccess: () -> Unit,
) : (SmartCardDevice?) -> Unit {
    override fun invoke(smartCardDevice: SmartCardDevice?) {
        val deviceId = smartCardDevice?.deviceId
        if (deviceId == null) {
            ErrorReporter.report("No device for smartcard", onError)
        } else {
            // The !! throws if smartCard.authenticatorId is null.
            smartCardManager.deviceService
                .linkDevice(smartCard.authenticatorId!!, deviceId, onSuccess, onError)
        }
    }
}
