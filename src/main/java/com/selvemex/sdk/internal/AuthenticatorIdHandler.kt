/*
 * Persists a newly received authenticator ID for a card. When invoked with the ID, it copies the
 * card with that ID set and asks the repository to update it. SmartCardUpdateCallback then routes
 * the boolean result to onCardUpdated or onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class AuthenticatorIdHandler(
    private val card: SmartCard,
    private val manager: SmartCardManager,
    private val onCardUpdated: (SmartCard) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit,
) : (String) -> Unit {

    override fun invoke(authenticatorId: String) {
        // The card passed to the constructor stays unchanged; only this copy is stored and
        // reported.
        val updatedCard = card.copy(authenticatorId = authenticatorId)

        manager.smartCardRepository.updateSmartCard(
            updatedCard,
            null,
            SmartCardUpdateCallback(
                onCardUpdated = onCardUpdated,
                updatedCard = updatedCard,
                onError = onError,
            )
        )
    }
}
