/*
 * Acts as a callback that takes a card and its activation result, builds a fresh ACTIVE card from
 * the stored payload, and hands that card and the result to the manager's card service for
 * activation, passing the caller's callbacks on.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload

internal class CardConfirmationHandler(
    private val payload: SmartCardPayload,
    private val manager: SmartCardManager,
    private val onCard: (card: SmartCard) -> Unit,
    private val onError: (error: SelvemexSDKError) -> Unit
) : (SmartCard, CardActivationResult) -> Unit {
    override fun invoke(
        card: SmartCard,
        result: CardActivationResult
    ) {
        // The card is rebuilt from the payload and marked active; the received card is not used.
        val updatedCard = SmartCard(
            payload.smartCardId,
            payload.description,
            payload.type,
            SmartCard.State.ACTIVE,
            pseudonym = payload.pseudonym,
            authenticatorId = payload.authenticatorId,
            userId = payload.userId
        )
        // The same updatedCard instance goes both to activateCard and into the
        // CardVerificationHandler, so the card that handler holds is this rebuilt one.
        SmartCardManager.cardService(manager).activateCard(
            updatedCard,
            result,
            CardVerificationHandler(
                onCard,
                updatedCard,
                onError
            )
        )
    }
}
