/*
 * Takes an authenticator id and copies the card with that id set. It then passes the copy to
 * SmartCardRepository.versions, along with a CardFailureCallback that maps the boolean outcome to
 * onSuccess or onFailure.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class CardPseudonymHandler(
    private val card: SmartCard,
    private val outer: SDKInitializer,
    private val onSuccess: (SmartCard) -> Unit,
    private val onFailure: (SelvemexSDKError) -> Unit
) : (String) -> Unit {
    override fun invoke(authenticatorId: String) {
        val cardWithAuthenticatorId = SmartCard(
            id = card.id,
            description = card.description,
            type = card.type,
            state = card.state,
            pseudonym = card.pseudonym,
            authenticatorId = authenticatorId,
            internalUserId = card.internalUserId
        )

        // The callback receives the updated copy, so onSuccess gets the card carrying the new
        // authenticatorId rather than the original.
        SmartCardRepository.versions(outer.cardRepository, cardWithAuthenticatorId,
            CardFailureCallback(onSuccess, cardWithAuthenticatorId, onFailure), null)
    }
}
