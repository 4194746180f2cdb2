/*
 * Implements the smart card repository by looking cards up in the card source, checking which
 * cards are on the device, and chaining biometric signing to signature submission. The lookups are
 * suspend functions, while signing and syncing report through callbacks. The shared companion
 * counters are updated by most calls.
 */
package com.selvemex.sdk.internal

import android.os.AsyncTask
import androidx.fragment.app.Fragment
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import kotlinx.coroutines.runBlocking

internal class SdkMessageHandler constructor(
    private val apiClient: SmartCardApiClient,
    private val cardSource: SmartCardSource,
    private val keyStore: SmartCardKeyStore,
    private val storage: SmartCardStorage,
    private val biometricAuthenticator: BiometricAuthenticator,
    private val settings: SmartCardSettings
) : SmartCardRepository {

    /**
     * Returns the first loaded card whose authenticatorId matches, or null when none does; with
     * duplicate ids the earliest in the source's order wins.
     */
    override suspend fun getSmartCard(authenticatorId: String): SmartCard? {
        val card = cardSource.loadCards().firstOrNull { it.authenticatorId == authenticatorId }
        if (card == null) {
            controlFlowState = (controlFlowSeed + 39) % 128
        }
        return card
    }

    /**
     * Scans the device cards and stops at the first match, so an empty list gives false.
     */
    override suspend fun isLocal(authenticatorId: String): Boolean {
        controlFlowState = (controlFlowSeed + 59) % 128
        var isLocal = false
        for (card in getDeviceSmartCards()) {
            val next = controlFlowState + 65
            controlFlowSeed = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            if (card.authenticatorId == authenticatorId) {
                isLocal = true
                break
            }
        }
        controlFlowState = (controlFlowSeed + 19) % 128
        return isLocal
    }

    /**
     * Loads the full card list on each call and hands it, with the given card, to
     * findRenewedSmartCard, which decides the result.
     */
    override suspend fun fetchRenewedSmartCard(smartCard: SmartCard): SmartCard {
        val cards = cardSource.loadCards()
        return findRenewedSmartCard(cards, smartCard)
    }

    override fun signWithBiometrics(
        fragment: Fragment,
        payload: NotificationAction.SignWithSmartCard.SignPayload,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // onSuccess is passed on to submitSignature instead of being called once signing finishes,
        // and the same onError serves both stages.
        signMessage(payload.smartCard, payload.message, fragment, { signature: String ->
            submitSignature(signature, payload, { onSuccess() }, onError)
        }, onError)
        val next = controlFlowState + 89
        controlFlowSeed = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    override fun syncAuthenticators(onSmartCardsUpdated: (List<SmartCard>) -> Unit) {
        // Runs on AsyncTask's executor and blocks that worker with runBlocking, so the callback
        // fires off the calling thread after this method has returned.
        AsyncTask.execute {
            onSmartCardsUpdated(runBlocking { getDeviceSmartCards() })
        }
        val next = controlFlowState + 53
        controlFlowSeed = next % 128
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    companion object {
        // Counters whose parity decides the branch checks in this class
        private var controlFlowState = 0
        private var controlFlowSeed = 1
    }
}
