/*
 * Signs a notification payload with the smartcard it carries. Given a payload string, it calls
 * authenticatorService.sign with the biometric flag. Success is routed through DoneCallback to
 * onDone, and failure goes to SignPayloadErrorHandler.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction

internal class SignPayloadHandler(
    private val onError: (SelvemexSDKError) -> Unit,
    private val manager: SmartCardManager,
    private val biometric: Boolean,
    private var payload: NotificationAction.SignWithSmartCard.SignPayload,
    private val onDone: () -> Unit
) : (String?) -> Unit {

    override fun invoke(payloadString: String?) {
        // A null string means nothing can be signed, so "Invalid payload" is reported and sign is
        // not called.
        if (payloadString == null) {
            reportError("Invalid payload", onError)
        } else {
            manager.authenticatorService.sign(
                biometric = biometric,
                payload = payloadString,
                smartCard = payload.smartCard,
                onDone = DoneCallback(onDone),
                onError = SignPayloadErrorHandler(manager, payload, onError)
            )
        }
    }
}
