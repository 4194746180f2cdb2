package com.selvemex.sdk.services.totp.local.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.selvemex.sdk.database.Database
import com.selvemex.sdk.services.totp.TOTPEncrypted

/**
 * The TOTPDatabase class implements the [Database] interface for [TOTPEncrypted] objects using SQLite.
 *
 * @property sqliteDatabase The SQLite database instance.
 */
internal class TOTPDatabase(private val sqliteDatabase: SQLiteDatabase) : Database<TOTPEncrypted> {

    /**
     * Reads the row at the cursor's current position; getColumnIndexOrThrow throws if a column is
     * missing from the projection, so these names must stay in step with columns and save.
     */
    private fun readTOTPEncrypted(cursor: Cursor): TOTPEncrypted = TOTPEncrypted(
        id = cursor.getString(cursor.getColumnIndexOrThrow("id")),
        issuerPrefix = cursor.getString(cursor.getColumnIndexOrThrow("issuerPrefix")),
        issuer = cursor.getString(cursor.getColumnIndexOrThrow("issuer")),
        accountName = cursor.getString(cursor.getColumnIndexOrThrow("accountName")),
        secret = cursor.getBlob(cursor.getColumnIndexOrThrow("secret")),
        keyStoreAlias = cursor.getString(cursor.getColumnIndexOrThrow("alias")),
        encryptedKeyStoreExtra = cursor.getBlob(cursor.getColumnIndexOrThrow("extra"))
    )

    /**
     * Projection for every query; readTOTPEncrypted needs all of these columns.
     */
    private val columns: Array<String> = arrayOf(
        "id",
        "issuerPrefix",
        "issuer",
        "accountName",
        "secret",
        "alias",
        "extra"
    )

    /**
     * Saves an [TOTPEncrypted] object into the database.
     *
     * @param toSave The [TOTPEncrypted] object to save.
     * @return `true` if the save operation is successful, otherwise `false`.
     */
    override fun save(toSave: TOTPEncrypted): Boolean {
        val values = ContentValues().apply {
            put("id", toSave.id)
            put("issuerPrefix", toSave.issuerPrefix)
            put("issuer", toSave.issuer)
            put("accountName", toSave.accountName)
            put("secret", toSave.secret)
            // Stored under the column names "alias" and "extra", which readTOTPEncrypted reads
            // back into keyStoreAlias and encryptedKeyStoreExtra.
            put("alias", toSave.keyStoreAlias)
            put("extra", toSave.encryptedKeyStoreExtra)
        }

        // insertOrThrow raises SQLException on a failed insert, such as a constraint violation,
        // which becomes false here instead of propagating.
        return try {
            this.sqliteDatabase.insertOrThrow("totp", null, values)
            true
        } catch (e: SQLException) {
            false
        }
    }

    /**
     * Retrieves all [TOTPEncrypted] objects from the database.
     *
     * @return A list of all [TOTPEncrypted] objects in the database.
     */
    override fun getAll(): List<TOTPEncrypted> {
        val list = mutableListOf<TOTPEncrypted>()
        // Returns all rows in no fixed order; use closes the cursor even when reading a row
        // throws, and that exception then propagates.
        this.sqliteDatabase.query(
            "totp",
            columns,
            null,
            null,
            null,
            null,
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(readTOTPEncrypted(cursor))
            }
        }
        return list
    }

    /**
     * Deletes an [TOTPEncrypted] object from the database.
     *
     * @param id The unique identifier of the [TOTPEncrypted] object to delete.
     * @return `true` if the delete operation is successful, otherwise `false`.
     */
    override fun delete(id: String): Boolean = this.sqliteDatabase.delete(
        "totp",
        "id LIKE ?",
        arrayOf(id)
    ) != 0

    /**
     * Updates an existing [TOTPEncrypted] object in the database.
     *
     * @param toUpdate The [TOTPEncrypted] object to update.
     * @return Always `false` since update is not implemented.
     */
    override fun update(toUpdate: TOTPEncrypted): Boolean = false

    /**
     * Retrieves an [TOTPEncrypted] object from the database by its unique identifier.
     *
     * @param id The unique identifier of the [TOTPEncrypted] object to retrieve.
     * @return The [TOTPEncrypted] object if found, otherwise `null`.
     */
    override fun get(id: String): TOTPEncrypted? = this.sqliteDatabase.query(
        "totp",
        columns,
        "id = ? ",
        arrayOf(id),
        null,
        null,
        null
    ).use { cursor ->
        if (!cursor.moveToFirst()) return null

        // Only the first matching row is read; a row that fails to read yields null, the same as
        // no match.
        try { readTOTPEncrypted(cursor) } catch (_: Exception) { null }
    }

    /**
     * Retrieves the number of [TOTPEncrypted] objects in the database.
     *
     * @return The number of [TOTPEncrypted] objects in the database.
     */
    override fun count(): Int {
        // COUNT(*) always returns exactly one row, so an empty table gives 0.
        val cursor = this.sqliteDatabase.rawQuery("SELECT COUNT(*) FROM totp", null)
        cursor.moveToFirst()
        val count = cursor.getInt(cursor.getColumnIndex("COUNT(*)"))
        cursor.close()

        return count
    }
}
