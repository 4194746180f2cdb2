/*
 * Receives the success flag of a smart card migration step and picks the follow-up call on
 * SmartCardManager. On success it updates only the mapped cards listed in smartCards. When that
 * list is empty it instead migrates the internal user ids of all mapped cards. On failure it logs
 * and reports through onError. The device, onDone and onError are passed on unchanged.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LegacyDevice
import com.selvemex.sdk.SmartCard

internal class MigratedSmartCardsCallback(private val smartCards: List<SmartCard?>,
                                          private val smartCardManager: SmartCardManager,
                                          private val smartCardMap: Map<SmartCard, LegacySmartCardData>,
                                          private val device: LegacyDevice,
                                          private val onDone: () -> Unit,
                                          private val onError: (SelvemexSDKError) -> Unit) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            if (smartCards.isNotEmpty()) {
                val smartCardsToMigrate = smartCardMap.filter { smartCards.contains(it.key) }
                smartCardManager.updateSmartCards(
                        smartCardsToMigrate,
                        device,
                        onDone,
                        onError)
            } else {
                // toSet removes repeated internal user ids, so two cards of one user yield a
                // single id.
                smartCardManager.migrateSmartCards(smartCardMap.keys.map { it.internalUserId }
                        .toSet(), device, onDone, onError)
            }
        } else {
            ErrorLogger.log("Could not update migrated SmartCards", onError)
        }
    }
}
