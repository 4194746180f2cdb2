package com.selvemex.sdk.services.smartcard.local

import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.services.smartcard.local.database.Vault

/**
 * Each operation has a callback form, and some also have a suspending form. Defaults such as vault
 * = null live on this interface, and overriding implementations may not restate them.
 */
interface SmartCardStorage {

    /**
     * This method fetches a smartcard and its vault. Then it will invoke the [completion].
     *
     * @param uuid String
     * @param completion Function1<SmartCard, Unit>.
     */
    fun fetchSmartCard(uuid: String, completion: (SmartCard?) -> Unit)

    /**
     * This method fetches all saved smartcards from the database.
     */
    suspend fun fetchSmartCards(): List<SmartCard>

    /**
     * This method fetches a vault. Then it will invoke the [completion].
     *
     * @param uuid String
     * @param completion Function1<Vault, Unit>.
     */
    fun fetchSmartCardVault(uuid: String, completion: (Vault?) -> Unit)

    /**
     * This method fetches all saved smartcards and their vaults. Then it will invoke the [completion].
     *
     * @param completion Function1&lt;List&lt;SmartCard>, Unit>.
     */
    fun fetchSmartCards(completion: (List<SmartCard>) -> Unit)

    /**
     * This method tries to save a smartcard to the database. If successful it will invoke the [completion] with value `true`.
     * Otherwise `false`.
     *
     * @param smartCard SmartCard
     * @param vault Vault
     * @param completion Function1<Boolean, Unit>.
     */
    fun saveSmartCard(smartCard: SmartCard, vault: Vault, completion: (Boolean) -> Unit)

    /**
     * This method tries to save multiple smartcards with their vault to the database. If successful it will invoke the
     * [completion] with value `true`. Otherwise `false`.
     * @param smartCardAndVault Map<SmartCard, Vault>
     * @param completion Function1<Boolean, Unit>.
     */
    fun saveSmartCards(smartCardAndVault: Map<SmartCard, Vault>, completion: (Boolean) -> Unit)

    /**
     * This method updates an existing smartcard and its vault in the database.
     *
     * @param smartCard SmartCard
     * @param vault Vault
     * @param completion Function1&lt;Boolean, Unit>.
     */
    fun updateSmartCard(smartCard: SmartCard, vault: Vault? = null, completion: (Boolean) -> Unit)

    /**
     * This method updates multiple smartcards and their vaults in the database.
     *
     * @param smartCardAndVault Map<SmartCard, Vault>.
     * @param completion Function1&lt;Boolean, Unit>.
     */
    fun updateSmartCards(smartCardAndVault: Map<SmartCard, Vault>, completion: (Boolean) -> Unit)

    /**
     * This method deletes the smartcard with [uuid] and its vault from the local storage.
     *
     * @param uuid String.
     * @param completion
     */
    fun deleteSmartCard(uuid: String, completion: (Boolean) -> Unit)

    // Suspending variants
    suspend fun updateSmartCard(smartCard: SmartCard, vault: Vault? = null): Boolean
    suspend fun deleteSmartCard(uuid: String): Boolean
    fun getDeviceAuthenticators(
        deviceId: String,
        completion: (List<@JvmSuppressWildcards SmartCard>) -> Unit
    )

    suspend fun getDeviceAuthenticators(deviceId: String): List<@JvmSuppressWildcards SmartCard>
}
