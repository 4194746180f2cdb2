/*
 * Compares the ids of the legacy card map with the cards the SDK returns, then starts either a
 * migration or a plain update. Cards whose id appears on both sides are migrated through
 * selvemexLink, and MigratedSmartCardsCallback handles what follows. If no ids match, every mapped
 * card is updated directly through SmartCardManager.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.SmartCard

internal class SmartCardsSyncCallback(private val smartCardMap: Map<SmartCard, LegacySmartCardData>,
                             private val smartCardManager: SmartCardManager,
                             private val device: LegacyDevice,
                             private val onDone: () -> Unit,
                             private val onError: (SelvemexSDKError) -> Unit) : (List<SmartCard>) -> Unit {
    override fun invoke(sdkSmartCards: List<SmartCard>) {
        val cardsToBeMigrated = smartCardMap.keys.map {
            it.id
        }.toMutableSet()
        val cardsInSdk = sdkSmartCards.map { it.id }

        // Keeps only the shared ids: local ids {a, b, c} and SDK ids [b, d] leave {b}.
        cardsToBeMigrated.retainAll(cardsInSdk)

        // Maps each shared id back to the first map key that has that id.
        val smartCardsToBeMigrated = cardsToBeMigrated.map { id ->
            smartCardMap.keys.firstOrNull { it.id == id }
        }

        // Distinct by local card id
        val seenSdkKeys = HashSet<List<String>>()
        val sdkSmartCardsFiltered = smartCardMap.keys.map {
            it.id
        }.mapNotNull {
            // add returns false for an id already seen, so each id is kept once, in first-seen
            // order.
            if (seenSdkKeys.add(listOf(it))) {
                it
            } else {
                null
            }
        }.map { id ->
            smartCardMap.keys.firstOrNull { it.id == id }
        }

        if (smartCardsToBeMigrated.isNotEmpty()) {
            smartCardManager.selvemexLink.migrateSmartCards(smartCardMap.filter { smartCardsToBeMigrated.contains(it.key) },
                    MigratedSmartCardsCallback(sdkSmartCardsFiltered, smartCardManager, smartCardMap, device, onDone, onError))
        } else {
            smartCardManager.updateSmartCards(smartCardMap, device, onDone, onError)
        }
    }
}
