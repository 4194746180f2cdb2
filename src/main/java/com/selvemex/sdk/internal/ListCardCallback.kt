package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

/**
 * Internal utility callback lambda used to check if the smartcard exists
 */
internal class ListCardCallback(
    private val onResult: (Boolean) -> Unit,
    private val authenticatorId: String
): (List<SmartCard>) -> Unit {
    override fun invoke(cards: List<SmartCard>) {
        // check if there is a card with the given authenticator id
        val hasCard = cards.any { it.authenticatorId == authenticatorId }

        onResult(hasCard)
    }
}
