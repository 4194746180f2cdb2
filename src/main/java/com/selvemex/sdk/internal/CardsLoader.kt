/*
 * Fetches a user's cards from cardRepository using the entry value's id; the entry key is ignored.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class CardsLoader {
    suspend fun load(outer: SDKInitializer, entry: Map.Entry<String, User>): List<SmartCard> {
        return outer.cardRepository.cards(internalUserId = entry.value.id)
    }
}
