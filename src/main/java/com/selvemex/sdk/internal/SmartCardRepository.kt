/*
 * Reconciles locally stored smart cards with authenticator records fetched per account, using
 * concurrent coroutines. Local lookups run for every account entry and finish before the remote
 * lookups start. Remote results are indexed by id. Local cards with no remote match are deleted
 * through imagesMissingError. Matched cards take their state and expiry from the remote record and
 * are written back. Any thrown error, including an unavailable remote result, falls back to the
 * stored authenticator cards.
 */
package com.selvemex.sdk.internal

import android.content.Context
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.Locale

internal class SmartCardRepository(
    private val accountStore: ServiceClient,
    private val apiClient: ServiceClient,
    private val providerName: AccountProvider,
    private val houseNumberAddition: AddressFormatter,
    private val imageDecodeError: ImageDecoder,
    private val imagesMissingError: SmartCardDao,
    private val imagesTooSmallError: ImageSizeValidator,
    private val parcelWriter: ParcelWriter,
    private val dateOfBirthConfirmer: DateOfBirthConfirmer,
    private val context: Context,
) : SmartCardService {

    override suspend fun syncAuthenticators(): List<SmartCard> {
        return coroutineScope {
            try {
                val accounts = providerName.getAccounts()
                val localRequests = ArrayList<Deferred<List<SmartCard>>>(accounts.size)
                for (entry in accounts.entries) {
                    localRequests.add(async { authenticatorLookup(entry) })
                }
                // awaitAll suspends until every local lookup completes, so the remote phase below
                // starts only after this one.
                val localCards = localRequests.awaitAll().flatten()

                val remoteRequests = ArrayList<Deferred<List<SmartCardAuthenticatorRemoteResource>?>>()
                for (entry in accounts.entries) {
                    remoteRequests.add(async { cardLookup(entry) })
                }
                val remoteResults = remoteRequests.awaitAll()
                // One null result aborts the whole sync, because ServiceUnavailable is caught
                // below and turned into the fallback list.
                for (resources in remoteResults) {
                    if (resources == null) {
                        throw SelvemexSDKError.ServiceUnavailable
                    }
                }
                // associateBy keeps the last resource when two share an id.
                val remoteById = remoteResults.filterNotNull().flatten().associateBy { it.id }

                val synced = ArrayList<SmartCard>()
                for (card in localCards) {
                    val resource = remoteById[card.authenticatorId]
                    if (resource == null) {
                        // The authenticator no longer exists remotely, so the local card is removed
                        imagesMissingError.deleteCard(card.id)
                        continue
                    }
                    var updated = card
                    // valueOf throws for a state string with no matching enum constant, which also
                    // triggers the fallback; for example, "active" becomes ACTIVE. Locale.ROOT
                    // keeps the uppercase mapping the same on every device locale.
                    updated = resource.friendly_state?.let {
                        updated.copy(state = SmartCard.State.valueOf(it.uppercase(Locale.ROOT)))
                    } ?: updated
                    updated = resource.expired_at?.let {
                        updated.copy(expiredAt = parseDate(it))
                    } ?: updated
                    // When the store reports no update, the unmodified card is returned instead of
                    // the merged one.
                    if (imagesMissingError.updateCard(updated)) {
                        synced.add(updated)
                    } else {
                        synced.add(card)
                    }
                }
                synced
            } catch (e: Throwable) {
                e.printStackTrace()
                // Fall back to the locally stored authenticator cards
                imagesMissingError.getCards().filter { it.isAuthenticator }
            }
        }
    }
}
