/*
 * Answers smart card questions from the device's card service, a stored last-used card id and the
 * user service. Authenticators are device cards flagged isAuthenticator, and active ones must also
 * be isUsable. The last used card is found by matching the stored id against the active list.
 * Selecting a card only writes or clears that stored id.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService
import com.selvemex.sdk.UserService
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class SmartCardRepositoryImpl(
    private val lastUsedSmartCardPreference: LastUsedSmartCardStore,
    smartCardAuthenticatorUrlFetcher: ((URL) -> Unit, (SelvemexSDKError) -> Unit) -> Unit,
    private val smartCardService: SmartCardService,
    private val userService: UserService,
) : SmartCardRepository {

    override fun selectSmartCard(smartCard: SmartCard) {
        lastUsedSmartCardPreference.save(smartCard.id)
    }

    override fun clearSelection() {
        lastUsedSmartCardPreference.save(null)
    }

    override suspend fun fetchLastUsedSmartCard(): SmartCard? {
        // With no stored id, returns null without querying the device. A stored id whose card is
        // no longer active also yields null.
        val lastUsedSmartCardId = lastUsedSmartCardPreference.getLastUsedSmartCard() ?: return null
        return fetchActiveAuthenticators().find { smartCard: SmartCard ->
            smartCard.id == lastUsedSmartCardId
        }
    }

    override suspend fun hasOneSmartCardLeft(userId: String): Boolean {
        val applicableSmartCards = smartCardService.getDeviceSmartCards().filter {
            it.userId == userId
        }
        // True only for exactly one matching card; zero or several give false.
        return applicableSmartCards.size == 1
    }

    override suspend fun fetchDeleteSmartCardLoginStatus(smartCard: SmartCard): LoginConflict {
        // Turns the callback API into a suspend call; an SDK error callback is thrown from here.
        val smartCards = suspendCoroutine<List<SmartCard>> { continuation ->
            userService.getSmartCards(
                continuation::resume,
                continuation::resumeWithException
            )
        }
        val selectedSmartCard = lastUsedSmartCardPreference.getLastUsedSmartCard()

        // Example: deleting card A gives LOGGED_IN_WITH_TO_DELETE_SMART_CARD if the user's cards
        // include A and A is the stored id. If A is included but another id is stored, it gives
        // the different-card value; otherwise it gives the different-user value.
        return if (smartCards.any { it.id == smartCard.id && selectedSmartCard == smartCard.id }) {
            LoginConflict.LOGGED_IN_WITH_TO_DELETE_SMART_CARD
        } else if (smartCards.any { it.id == smartCard.id && selectedSmartCard != smartCard.id }) {
            LoginConflict.LOGGED_IN_WITH_DIFFERENT_SMART_CARD
        } else {
            LoginConflict.LOGGED_IN_WITH_DIFFERENT_USER_TO_DELETE_SMART_CARD
        }
    }

    override suspend fun fetchAuthenticators(): List<SmartCard> {
        return smartCardService.getDeviceSmartCards().filter {
            it.isAuthenticator
        }
    }

    override suspend fun fetchActiveAuthenticators(): List<SmartCard> {
        return fetchAuthenticators().filter {
            it.isUsable
        }
    }
}
