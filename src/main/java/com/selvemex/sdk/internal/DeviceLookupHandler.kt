/*
 * Deactivates the account tied to an authenticator ID once its device has been looked up. With a
 * device ID it calls authenticatorService.deactivateAccount, sending success to onDone and failure
 * to an ErrorResultHandler. Otherwise it reports an error.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class DeviceLookupHandler(
    private val onError: (SelvemexSDKError) -> Unit,
    private val manager: SmartCardManager,
    private val authenticatorId: String,
    private val onDone: () -> Unit
) : (SmartCardDevice?) -> Unit {

    override fun invoke(device: SmartCardDevice?) {
        val deviceId = device?.deviceId
        // Both a null device and a device with a null deviceId end here, and no deactivation is
        // tried.
        if (deviceId == null) {
            reportError("No device for smartcard", onError)
        } else {
            manager.authenticatorService.deactivateAccount(
                authenticatorId = authenticatorId,
                deviceId = deviceId,
                onSuccess = onDone,
                onError = ErrorResultHandler(manager, authenticatorId, onError)
            )
        }
    }
}
