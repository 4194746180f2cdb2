/*
 * Receives an authenticator ID, copies the held card with that ID, and submits the copy through
 * SmartCardUpdater using the manager's card service. The copy is reported via onCard on success,
 * or an InternalError via onError otherwise.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class PseudonymUpdateHandler(
    private val card: SmartCard,
    private val manager: SmartCardManager,
    private val onCard: (card: SmartCard) -> Unit,
    private val onError: (error: SelvemexSDKError) -> Unit
) : (authenticatorId: String) -> Unit {
    override fun invoke(authenticatorId: String) {
        val updatedCard = card.copy(
            authenticatorId = authenticatorId
        )
        SmartCardUpdater.updateCard(
            SmartCardManager.cardService(manager),
            updatedCard,
            CardResultCallback(
                onCard,
                updatedCard,
                onError
            ),
            null
        )
    }
}
