/*
 * Enables and updates biometric authentication for a smart card, with every outcome delivered
 * through success or error callbacks. Enabling builds a cipher under a new key alias, shows the
 * biometric prompt with it, and passes the authenticated cipher and its IV on to
 * finishEnablingBiometrics. Updating verifies the card first and only then refreshes it.
 */
package com.selvemex.sdk.internal

import androidx.fragment.app.Fragment
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import java.util.UUID
import javax.crypto.Cipher

internal class SmartCardBiometrics(
    private val smartCardVerifier: SmartCardVerifier,
    private val smartCardRepository: SmartCardRepository,
    private val providerName: ProviderNameResolver,
    private val houseNumberAddition: HouseNumberAdditionFormatter,
    private val biometricPrompt: BiometricPromptLauncher,
    private val cipherProvider: BiometricCipherProvider,
) : SmartCardBiometricsHandler {

    // Looks up the cipher bound to the card's key store alias and IV, if biometrics are enabled on the card.
    private fun getBiometricCipher(
        smartCard: SmartCard,
        onError: (SelvemexSDKError) -> Unit,
        onCipher: (Cipher) -> Unit
    ) {
        val keyStoreAlias = smartCard.keyStoreAlias
        val iv = smartCard.iv

        // All three conditions must hold, so a card with an alias and IV but biometrics switched
        // off still gets BiometricsUnavailable.
        if (keyStoreAlias != null && iv != null && smartCard.isBiometricsEnabled) {
            val cipher = cipherProvider.getCipher(keyStoreAlias, iv)
            if (cipher != null) {
                // The return keeps onError below from also firing after a cipher was delivered.
                return onCipher.invoke(cipher)
            }
        }
        onError.invoke(SelvemexSDKError.BiometricsUnavailable)
    }

    override fun enableBiometricAuthentication(
        payload: String,
        nonce: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        fragment: Fragment,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // Each call makes a fresh random alias, so enabling never reuses a key from an earlier
        // enable.
        val newBiometricsKeyAlias = UUID.randomUUID().toString()
        // The pair's first value is the crypto object for the prompt and its second is the IV kept
        // for later; a null result fails before any prompt appears.
        val cryptoObjectAndIv =
            cipherProvider.createCipher(newBiometricsKeyAlias)
                ?: return onError.invoke(SelvemexSDKError.BiometricsUnavailable)
        // Prompt user for biometrics, this registers new biometrics
        biometricPrompt.authenticate(
            fragment,
            nonce.message,
            cryptoObjectAndIv.first,
            { cipher ->
                finishEnablingBiometrics(
                    payload,
                    nonce,
                    cipher,
                    cryptoObjectAndIv.second,
                    newBiometricsKeyAlias,
                    onSuccess,
                    onError
                )
            },
            { error -> onError.invoke(error) }
        )
    }

    override fun updateSmartCard(
        smartCard: SmartCard,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        smartCardVerifier.verify(
            smartCard,
            {
                // A refresh failure's own error is replaced by BiometricsUnavailable, while a
                // verify failure reaches onError unchanged.
                refreshSmartCard(
                    smartCard,
                    { card -> onSuccess.invoke(card) },
                    { onError.invoke(SelvemexSDKError.BiometricsUnavailable) }
                )
            },
            onError
        )
    }
}
