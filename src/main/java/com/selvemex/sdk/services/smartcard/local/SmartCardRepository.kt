/*
 * Stores smart cards in one database and their vaults in another, encrypted and keyed by the
 * card's id. The vault is encrypted on every write and decrypted on every read through the
 * encryption handler. Callback methods do their work on an AsyncTask thread and post the result to
 * the main looper; the update and delete callbacks delegate to their suspend overloads through
 * runBlocking. Deleting a card also removes the keystore keys named in the stored vault and card.
 */
package com.selvemex.sdk.services.smartcard.local

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.crypto.EncryptionHandler
import com.selvemex.sdk.database.Database
import com.selvemex.sdk.services.device.DeviceStoredInDatabase
import com.selvemex.sdk.services.device.local.database.DeviceDatabase
import com.selvemex.sdk.services.smartcard.local.database.EncryptedVault
import com.selvemex.sdk.services.smartcard.local.database.Vault
import kotlinx.coroutines.runBlocking

internal class SmartCardRepository(
    private val smartCardDatabase: Database<SmartCard>,
    private val vaultDatabase: Database<EncryptedVault>,
    private val encryptionHandler: EncryptionHandler,
    private val deviceDatabase: DeviceDatabase
) : SmartCardStorage {

    /**
     * A null vault, for example for an unknown uuid, is returned as null without calling the
     * handler.
     */
    private fun decryptVault(vault: EncryptedVault?): Vault? {
        return vault?.let { encryptionHandler.decryptVault(it) }
    }

    /**
     * Both writes are attempted even if the card save fails, and the result is true only when both
     * return true.
     */
    private fun saveSmartCardAndVault(smartCard: SmartCard, vault: Vault): Boolean {
        val cardSuccess = smartCardDatabase.save(smartCard)

        val encryptedVault = encryptionHandler.encryptVault(smartCard.id, vault)
        val vaultSuccess = vaultDatabase.save(encryptedVault)

        return cardSuccess && vaultSuccess
    }

    /**
     * Unlike the suspend updateSmartCard, this requires a vault and does not catch exceptions.
     */
    private fun updateSmartCardAndVault(smartCard: SmartCard, vault: Vault): Boolean {
        val cardSuccess = smartCardDatabase.update(smartCard)

        val encryptedVault = encryptionHandler.encryptVault(smartCard.id, vault)
        val vaultSuccess = vaultDatabase.update(encryptedVault)

        return cardSuccess && vaultSuccess
    }

    // The async variants do their work on a background thread and deliver the result on the main thread.
    override fun fetchSmartCard(uuid: String, completion: (smartCard: SmartCard?) -> Unit) {
        AsyncTask.execute {
            val output: SmartCard? = smartCardDatabase.get(uuid)
            Handler(Looper.getMainLooper()).post {
                completion.invoke(output)
            }
        }
    }

    override fun fetchSmartCardVault(uuid: String, completion: (vault: Vault?) -> Unit) {
        AsyncTask.execute {
            // The stored vault is decrypted on the background thread, so only plaintext or null
            // reaches the main thread.
            val output: Vault? = decryptVault(vaultDatabase.get(uuid))
            Handler(Looper.getMainLooper()).post {
                completion.invoke(output)
            }
        }
    }

    override fun fetchSmartCards(completion: (List<SmartCard>) -> Unit) {
        AsyncTask.execute {
            val output = smartCardDatabase.getAll()
            Handler(Looper.getMainLooper()).post {
                completion.invoke(output)
            }
        }
    }

    override fun saveSmartCard(
        smartCard: SmartCard,
        vault: Vault,
        completion: (success: Boolean) -> Unit
    ) {
        AsyncTask.execute {
            val output: Boolean = saveSmartCardAndVault(smartCard, vault)
            Handler(Looper.getMainLooper()).post {
                completion.invoke(output)
            }
        }
    }

    override fun updateSmartCard(
        smartCard: SmartCard,
        vault: Vault?,
        completion: (success: Boolean) -> Unit
    ) {
        AsyncTask.execute {
            // With two arguments this resolves to the suspend overload, not back to this callback
            // method, so it does not recurse.
            val success: Boolean = runBlocking { updateSmartCard(smartCard, vault) }
            Handler(Looper.getMainLooper()).post {
                completion.invoke(success)
            }
        }
    }

    override fun deleteSmartCard(uuid: String, completion: (success: Boolean) -> Unit) {
        AsyncTask.execute {
            val success: Boolean = runBlocking { deleteSmartCard(uuid) }
            Handler(Looper.getMainLooper()).post {
                completion.invoke(success)
            }
        }
    }

    override fun saveSmartCards(
        smartCardAndVault: Map<SmartCard, Vault>,
        completion: (success: Boolean) -> Unit
    ) {
        AsyncTask.execute {
            // all stops at the first false, so later pairs are not saved at all. An empty map
            // yields true.
            val output: Boolean = smartCardAndVault.all { (smartCard: SmartCard, vault: Vault) ->
                saveSmartCardAndVault(smartCard, vault)
            }
            Handler(Looper.getMainLooper()).post {
                completion.invoke(output)
            }
        }
    }

    override fun updateSmartCards(
        smartCardAndVault: Map<SmartCard, Vault>,
        completion: (success: Boolean) -> Unit
    ) {
        AsyncTask.execute {
            // As with saving, a failed pair stops all later updates, and an empty map yields true.
            val output: Boolean = smartCardAndVault.all { (smartCard: SmartCard, vault: Vault) ->
                updateSmartCardAndVault(smartCard, vault)
            }
            Handler(Looper.getMainLooper()).post {
                completion.invoke(output)
            }
        }
    }

    // Blocks the calling thread until the authenticators are loaded.
    override fun getDeviceAuthenticators(
        deviceId: String,
        completion: (list: List<SmartCard>) -> Unit
    ) {
        // Both the lookup and completion run on the caller's thread; nothing is posted to the main
        // looper.
        runBlocking {
            completion.invoke(getDeviceAuthenticators(deviceId))
        }
    }

    override suspend fun fetchSmartCards(): List<SmartCard> {
        return smartCardDatabase.getAll()
    }

    override suspend fun getDeviceAuthenticators(deviceId: String): List<SmartCard> {
        return try {
            // A missing device is turned into an exception so the catch below returns an empty
            // list instead of failing.
            val device: DeviceStoredInDatabase =
                deviceDatabase.get(deviceId) ?: throw Exception("no result")

            fetchSmartCards()
                .filter {
                    (it.isAuthenticator && it.userId == device.userId)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    override suspend fun updateSmartCard(smartCard: SmartCard, vault: Vault?): Boolean {
        var success: Boolean

        try {
            // Any exception from either update or from encryption makes the result false.
            success = smartCardDatabase.update(smartCard)
            if (vault != null) {
                val encryptedVault = encryptionHandler.encryptVault(smartCard.id, vault)
                // The vault update is placed before && so it runs even when the card update
                // returned false.
                success = vaultDatabase.update(encryptedVault) && success
            }
        } catch (e: Exception) {
            success = false
        }

        return success
    }

    override suspend fun deleteSmartCard(uuid: String): Boolean {
        // Keys are deleted before the rows because their aliases can only be read from the stored
        // vault and card.
        vaultDatabase.get(uuid)?.let { vault: EncryptedVault ->
            vault.keyStoreAlias?.let { keyAlias: String ->
                encryptionHandler.deleteKeyFromKeyStore(keyAlias)
            }
        }

        smartCardDatabase.get(uuid)?.let { smartCard: SmartCard ->
            smartCard.keyStoreAlias?.let { keyAlias: String ->
                encryptionHandler.deleteKeyFromKeyStore(keyAlias)
            }
        }

        val smartCardSuccess: Boolean = smartCardDatabase.delete(uuid)
        // Short-circuiting means the vault row is deleted only after the card delete succeeds. If
        // the card delete returns false, the vault row stays, although its keystore key is already
        // gone.
        return smartCardSuccess && vaultDatabase.delete(uuid)
    }
}
