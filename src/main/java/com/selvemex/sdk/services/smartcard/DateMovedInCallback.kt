/*
 * Continues a legacy-device migration once the SDK's current smart cards are known. Migrated cards
 * are split by id into those the SDK already holds and those it lacks. Held ones are updated in
 * storage first. Then the lacking ones are saved, or, if none lack, legacy devices are migrated
 * for the distinct user ids. With no overlap at all, every migrated card is saved. onDone and
 * onError are handed down the chain.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.services.smartcard.local.database.Vault

/**
 * Used as the callback that receives the SDK's smart card list, so invoke runs once that list
 * arrives.
 */
internal class MigratedSmartCardsCallback(private val service: InternalSmartCardServiceImpl,
                                          private val migratedSmartCards: Map<SmartCard, Vault>,
                                          private val legacyDevice: LegacyDevice,
                                          private val onDone: () -> Unit,
                                          private val onError: (SelvemexSDKError) -> Unit) : (List<SmartCard>) -> Unit {

    override fun invoke(sdkSmartCards: List<SmartCard>) {
        var remoteSmartCardIds = sdkSmartCards.map { it.id }
        val localSmartCardIds = migratedSmartCards.keys.map { it.id }

        // Find synced SmartCards
        val syncedSmartcardIds = localSmartCardIds.toMutableSet().intersect(remoteSmartCardIds.toSet())
        // Ids map back to the first key with that id, so of keys sharing an id only the first is
        // kept.
        val syncedSmartCards = syncedSmartcardIds.map { id -> migratedSmartCards.keys.firstOrNull { it.id == id } }
        // The local ids the SDK does not hold yet
        val newSmartcardIds = localSmartCardIds.filterNot { remoteSmartCardIds.contains(it) }
        val lastMigratedSmartCards = newSmartcardIds.map { id -> migratedSmartCards.keys.firstOrNull { it.id == id } }

        if (syncedSmartCards.isNotEmpty()) {
            // Keys are picked by SmartCard equality, not by id, so only the exact cards found
            // above keep their vaults.
            service.smartCardStorage.updateSmartCards(migratedSmartCards.filterKeys { syncedSmartCards.contains(it) }) { updateSmartCardsSuccessful ->
                if (updateSmartCardsSuccessful) {
                    if (lastMigratedSmartCards.isNotEmpty()) {
                        val lastMigratedSmartCardsMap = migratedSmartCards.filterKeys { lastMigratedSmartCards.contains(it) }
                        service.saveMigratedSmartCards(lastMigratedSmartCardsMap, legacyDevice, onDone, onError)
                    } else {
                        // Runs only after the update succeeded and nothing is left to save, and
                        // each user id is passed once.
                        service.migrateLegacyDevices(migratedSmartCards.map { it.key.internalUserId }.distinct(), legacyDevice, onDone, onError)
                    }
                } else {
                    onError(SelvemexSDKError.InternalError("Could not update migrated SmartCards"))
                }
            }
        } else {
            // The SDK holds none of the migrated cards, so the whole map is saved.
            service.saveMigratedSmartCards(migratedSmartCards, legacyDevice, onDone, onError)
        }
    }

}
