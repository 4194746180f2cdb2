/*
 * Reconciles the locally stored authenticators of every stored device with that device's remote
 * authenticator list. Local and remote lists are fetched concurrently, one coroutine per device,
 * and matched by authenticator id. A match takes the remote state and expiry, while a local
 * authenticator with no remote match is deleted from storage. Any exception returns the stored
 * smart cards flagged as authenticators.
 */
package com.selvemex.sdk.services.smartcard

import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.utils.parseDateTimeString
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.Locale

internal suspend fun InternalSmartCardServiceImpl.fetchSyncedAuthenticators() = coroutineScope {
    try {
        val devices = deviceStorage.getAllDevices()
        // Get the locally stored authenticators of every device
        val localAuthenticators = devices.map {
            async { smartCardStorage.getDeviceAuthenticators(it.value.id) }
        }.awaitAll().flatten()

        // Get the remote authenticators of every device, keyed by their id
        val remoteAuthenticators = devices.map {
            // A null remote result for a device adds no entries, so that device's local
            // authenticators find no match below.
            async { smartCardServiceRemote.getAuthenticatorsByDeviceId(it.value.id) }
        }.awaitAll().filterNotNull().flatten().associateBy { it.id }

        val syncedAuthenticators = ArrayList<SmartCard>()
        for (local in localAuthenticators) {
            val remote = remoteAuthenticators[local.authenticatorId]
            if (remote != null) {
                var current = local
                current = remote.friendly_state?.let {
                    // Remote "active" becomes ACTIVE; a value with no matching enum constant makes
                    // valueOf throw, which lands in the catch.
                    current.copy(state = SmartCard.State.valueOf(it.uppercase(Locale.ROOT)))
                } ?: current
                current = remote.expired_at?.let {
                    current.copy(expirationDate = it.parseDateTimeString())
                } ?: current
                // If saving fails, the caller gets the unchanged local copy, so the result stays
                // in line with storage.
                if (smartCardStorage.updateSmartCard(current)) {
                    syncedAuthenticators.add(current)
                } else {
                    syncedAuthenticators.add(local)
                }
            } else {
                // No longer known remotely
                smartCardStorage.deleteSmartCard(local.id)
            }
        }
        syncedAuthenticators
    } catch (e: Exception) {
        e.printStackTrace()
        // This fallback result holds no remote changes.
        smartCardStorage.fetchSmartCards().filter { it.isAuthenticator }
    }
}
