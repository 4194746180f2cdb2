/*
 * Given a card and its activation result, rebuilds the card with state ACTIVE and this callback's
 * internalUserId. It passes the rebuilt card and the result to cardRepository.events, with a
 * FailureReportCallback that routes the outcome to onSuccess or onFailure.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class CardResultCallback(
    private val internalUserId: String?,
    private val outer: SDKInitializer,
    private val onSuccess: (SmartCard) -> Unit,
    private val onFailure: (SelvemexSDKError) -> Unit
) : (SmartCard, CardActivationResult) -> Unit {
    override fun invoke(
        card: SmartCard,
        result: CardActivationResult
    ) {
        // The incoming card's own state and internalUserId are discarded; all other fields are
        // copied unchanged.
        val wrongCardState = SmartCard(
            id = card.id,
            description = card.description,
            type = card.type,
            state = SmartCard.State.ACTIVE,
            pseudonym = card.pseudonym,
            authenticatorId = card.authenticatorId,
            internalUserId = internalUserId
        )

        outer.cardRepository.events(card = wrongCardState, result, FailureReportCallback(onSuccess, wrongCardState, onFailure))
    }
}
