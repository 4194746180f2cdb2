package com.selvemex.sdk.services.totp.local

import com.selvemex.sdk.crypto.EncryptionHandler
import com.selvemex.sdk.database.Database
import com.selvemex.sdk.services.totp.TOTPEncrypted
import com.selvemex.sdk.services.totp.TOTPInternal

/**
 * The TOTPStorageService class implements the [TOTPStorage] interface for basic CRUD operations.
 *
 * @param totpDatabase The [Database] instance used for database operations.
 * @param encryptionHandler The [EncryptionHandler] used for encrypting and decrypting TOTP secure data.
 */
internal class TOTPStorageService(
    private val totpDatabase: Database<TOTPEncrypted>,
    private val encryptionHandler: EncryptionHandler
) : TOTPStorage {
    /**
     * Saves a TOTP secure data object in the database after encrypting it.
     *
     * @param totpInternal The [TOTPInternal] object containing the TOTP secure data.
     * @return Returns true if the save operation was successful, otherwise false.
     */
    override fun saveTOTP(totpInternal: TOTPInternal): Boolean {
        // Save the Secure Data store in the Database
        val success = totpDatabase.save(encryptionHandler.encryptTOTP(totpInternal))

        // Undo save operation if unsuccessful
        if (!success) { totpDatabase.delete(totpInternal.id) }

        // Return the success of the save operation
        return success
    }

    /**
     * Decrypts every stored entry and compares secrets, so cost grows with the number of entries;
     * returns the id of the first match, or null when no entry shares the secret.
     */
    override fun totpId(totpInternal: TOTPInternal): String? {
        return totpDatabase.getAll()
            .mapNotNull { encryptionHandler.decryptTOTP(it) }
            .firstOrNull{ it.secret == totpInternal.secret }
            ?.id
    }

    /**
     * Fetches all TOTP secure data from the database and decrypts them.
     *
     * @return A map of TOTP secure data where the key is the ID and the value is the [TOTPInternal] object.
     */
    override fun fetchAllTOTPs(): Map<String, TOTPInternal> {
        // associateBy keeps the last entry for each id, so duplicate ids collapse into one map
        // entry; an empty table gives an empty map.
        return totpDatabase.getAll().mapNotNull { encryptionHandler.decryptTOTP(it) }.associateBy { it.id }
    }

    /**
     * Deletes a TOTP secure data from the database using its ID.
     *
     * @param totpId The ID of the TOTP secure data to delete.
     * @return Returns true if the deletion was successful, otherwise false.
     */
    override fun deleteTOTP(totpId: String): Boolean {
        // Delete the Secure Data
        return totpDatabase.delete(totpId)
    }
}
