/*
 * Provides smart card operations by combining the repository in imagesMissing, the key store in
 * accountDeactivationPayload and the biometric prompter in cardWriter. Enabling biometrics first
 * asks the key store for a cipher and public key under a fresh random request id. Only after the
 * user passes the prompt is the authenticated cipher handed on to finish the setup. Authentication
 * follows the same path from a fragment: it obtains the card's cipher first, then passes the
 * prompt's result string to onSuccess.
 */
package com.selvemex.sdk.internal

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import java.util.UUID
import javax.crypto.Cipher

internal class SmartCardAuthenticator(
    private val deactivationPayload: SmartCardService,
    private val imagesMissing: SmartCardRepository,
    private val providerName: SmartCardProvider,
    private val cardHolder: SmartCardHolder,
    private val cardWriter: BiometricPrompter,
    private val accountDeactivationPayload: BiometricKeyStore,
    private val biometricEncoder: BiometricEncoder,
    private val appContext: Context,
) : SmartCardOperations {

    override suspend fun getDeviceSmartCards(): List<SmartCard> = imagesMissing.getSmartCards()

    override fun enableBiometrics(
        id: String,
        payload: NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload,
        activity: FragmentActivity,
        onSuccess: (SmartCard) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    ) {
        // A new random id for each call; the same value goes to createCipher and later to
        // finishEnablingBiometrics, tying the prompt result to this request's cipher.
        val requestId = UUID.randomUUID().toString()
        val cipherAndKey = accountDeactivationPayload.createCipher(requestId)

        // A null pair means no cipher could be created, so BiometricsUnavailable is reported
        // before any prompt is shown.
        if (cipherAndKey == null) {
            onError(SelvemexSDKError.BiometricsUnavailable)
        } else {
            val message = payload.message
            val (cipher, publicKey) = cipherAndKey
            // The cipher is only usable after the user has passed the biometric prompt
            cardWriter.authenticateFromActivity(activity, message, cipher, { authenticatedCipher: Cipher ->
                finishEnablingBiometrics(id, payload, authenticatedCipher, publicKey, requestId, onSuccess, onError)
            }, { onError(it) })
        }
    }

    override fun authenticate(
        card: SmartCard,
        message: String,
        fragment: Fragment,
        onSuccess: (String) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    ) {
        // The prompt runs only inside the block handed to withSmartCardCipher, which also receives
        // onError for its own failures.
        withSmartCardCipher(card, onError) { cipher: Cipher ->
            cardWriter.authenticateFromFragment(fragment, message, cipher, { result ->
                onSuccess(result)
            }, { onError(it) })
        }
    }

    override fun onBlocked(error: SelvemexSDKError, card: SmartCard, onDone: () -> Unit) {
        // Only SmartCardBlocked leads to blocked-card handling; any other error calls onDone
        // straight away.
        when (error) {
            is SelvemexSDKError.SmartCardBlocked -> {
                handleBlockedSmartCard(card, onDone)
            }
            else -> onDone()
        }
    }

    private fun updateSmartCard(card: SmartCard, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
        // A null error in the repository callback means success; any other value is forwarded
        // unchanged to onError.
        imagesMissing.updateSmartCard(card, null) { error ->
            if (error == null) onSuccess() else onError(error)
        }
    }

    companion object {
        // Builds a copy of the card carrying the given key material; the remaining optional fields take their defaults
        private fun copyCard(
            card: SmartCard,
            keyBytes: ByteArray,
            challenge: ByteArray?,
            keyAlias: String
        ): SmartCard {
            return SmartCard(
                card.id, card.description,
                card.type,
                card.state,
                pseudonym = card.pseudonym,
                authenticatorId = card.authenticatorId,
                internalUserId = card.internalUserId,
                keyBytes = keyBytes, challenge = challenge,
                keyAlias = keyAlias
            )
        }

    }
}
