/*
 * Handles the untyped result of a recovery code request. It reads the value as a nullable String
 * and pairs it with the payload card's authenticatorId as the credential id. If either is missing,
 * it reports BiometricsUnavailable. Otherwise it asks the registration service to confirm the
 * code, passing a RecoveryCodeCompletion that carries the cipher, code, iv and authenticatorId to
 * finish the card update.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import javax.crypto.Cipher

internal class RecoveryCodeRequiredCallback(private val payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
                            private val smartCardManager: SmartCardManager,
                            private val onFailure: (SelvemexSDKError) -> Unit,
                            private val cipher: Cipher,
                            private val code : String,
                            private val iv: ByteArray,
                            private val authenticatorId: String,
                            private val onSuccess: (SmartCard) -> Unit) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The cast throws ClassCastException if a value that is neither null nor a String arrives.
        val recoveryCode = p1 as String?
        val credentialId = payload.smartCard.authenticatorId

        if (recoveryCode == null || credentialId == null) {
            onFailure(SelvemexSDKError.BiometricsUnavailable)
        } else {
            smartCardManager.registrationService.confirmRecoveryCode(
                    recoveryCode,
                    credentialId,
                    RecoveryCodeCompletion(cipher, code, smartCardManager, payload, iv, authenticatorId, onFailure, onSuccess),
                    onFailure)
        }
    }
}
