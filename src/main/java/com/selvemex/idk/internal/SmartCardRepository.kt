package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

/**
 * The smart cards of this device as the workflows see them: the selected (last used) card and the
 * authenticator cards, read from the SDK.
 */
interface SmartCardRepository {
    fun selectSmartCard(smartCard: SmartCard)

    fun clearSelection()

    suspend fun fetchLastUsedSmartCard(): SmartCard?

    suspend fun hasOneSmartCardLeft(userId: String): Boolean

    suspend fun fetchDeleteSmartCardLoginStatus(smartCard: SmartCard): LoginConflict

    suspend fun fetchAuthenticators(): List<SmartCard>

    suspend fun fetchActiveAuthenticators(): List<SmartCard>
}
