/*
 * Finishes enabling biometrics. It encrypts the message with the cipher, builds the updated card
 * from the payload card, the ciphertext, the attestation and the token, then saves it through the
 * manager. On success it reports the built card.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import javax.crypto.Cipher

/**
 * Internal utility callback lambda that encrypts [message] with [cipher], builds the updated smartCard
 * and hands it to the [manager]
 */
internal class DidCallback(
    private val cipher: Cipher,
    private val message: String,
    private val manager: SmartCardManager,
    private val payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
    private val attestation: ByteArray,
    private val biometricsToken: String,
    private val onError: (SelvemexSDKError) -> Unit,
    private val onSuccess: (SmartCard) -> Unit
): () -> Unit {
    override fun invoke() {
        // The message is encoded as UTF-8 first, and the cipher must already be initialized. Any
        // exception from doFinal propagates to the caller rather than reaching onError.
        val encrypted = cipher.doFinal(message.toByteArray(Charsets.UTF_8))
        val smartCard = SmartCardManager.buildSmartCard(payload.smartCard, encrypted, attestation, biometricsToken)
        // SmartCardSuccessCallback holds this same card instance, so onSuccess receives exactly
        // the card that was saved.
        manager.saveSmartCard(smartCard, SmartCardSuccessCallback(onSuccess, smartCard), onError)
    }
}
