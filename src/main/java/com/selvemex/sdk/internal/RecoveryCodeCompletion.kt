/*
 * Runs as the completion of a recovery code confirmation. It encrypts the code with the given
 * cipher and builds an updated smart card from the payload's card, the ciphertext, the iv and the
 * authenticator id. It then stores that card through SmartCardManager. A stored result goes
 * through SmartCardStoredCallback to onSuccess with the new card, and failures go to onFailure.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import javax.crypto.Cipher

internal class RecoveryCodeCompletion(private val cipher: Cipher,
                             private val code : String,
                             private val smartCardManager: SmartCardManager,
                             private val payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
                             private val iv: ByteArray,
                             private val authenticatorId: String,
                             private val onFailure: (SelvemexSDKError) -> Unit,
                             private val onSuccess: (SmartCard) -> Unit) : () -> Unit {
    override fun invoke() {
        // The cipher must already be initialised, or doFinal throws IllegalStateException, which
        // nothing here catches.
        val dataToStore = cipher.doFinal(code.toByteArray())

        val updatedSmartCard = SmartCardManager.createSmartCard(payload.smartCard, dataToStore, iv, authenticatorId)

        smartCardManager.updateSmartCard(updatedSmartCard,
                SmartCardStoredCallback(onSuccess, updatedSmartCard),
                onFailure)
    }
}
