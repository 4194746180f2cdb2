package com.selvemex.sdk.services.totp.local

import com.selvemex.sdk.services.totp.TOTPInternal

/**
 * The TOTPStorage interface defines methods for managing TOTP secure data storage.
 */
internal interface TOTPStorage {
    /**
     * Save a TOTP secure data.
     * @param totpInternal The TOTP secure data to be saved.
     * @return `true` if the data was successfully saved, otherwise `false`.
     */
    fun saveTOTP(totpInternal: TOTPInternal) : Boolean

    /**
     * Fetch all TOTP secure data.
     * @return A map where the keys are unique IDs and the values are [TOTPInternal] objects.
     */
    fun fetchAllTOTPs(): Map<String, TOTPInternal>

    /**
     * Delete a TOTP secure data by its unique ID.
     * @param totpId The unique ID of the TOTP secure data to be deleted.
     * @return `true` if the data was successfully deleted, otherwise `false`.
     */
    fun deleteTOTP(totpId: String): Boolean

    /**
     * Get the TOTP secure data ID for a given [TOTPInternal] object.
     * @param totpInternal The [TOTPInternal] object for which to retrieve the ID.
     * @return The unique ID of the [TOTPInternal], or null if not found.
     */
    fun totpId(totpInternal: TOTPInternal): String?
}
