/*
 * Stores EncryptedVault records in the SQLite table "vault" and implements the generic Database
 * contract, with the uuid column acting as the key. Reads go through Cursor.toVault and writes
 * through EncryptedVault.toContentValues, so both must use the same column names from the
 * companion object. Each write also stores the current user id from TokenService, but the queries
 * select only the columns in the columns array, so that id is never read back here.
 */
package com.selvemex.sdk.services.smartcard.local.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.selvemex.sdk.database.Database
import com.selvemex.sdk.network.TokenService

internal class VaultDatabase(
    private val database: SQLiteDatabase,
    private val tokenService: TokenService
) : Database<EncryptedVault> {

    /**
     * This projection is used by both queries and leaves out userid, so the stored user id never
     * reaches an EncryptedVault.
     */
    private val columns = arrayOf(UUID, ALIAS, EXTRA, CONTENT)

    override fun count(): Int {
        val cursor = database.rawQuery("SELECT COUNT(*) FROM $TABLE_VAULT", null)
        cursor.moveToFirst()
        // The single result column is named by its expression, hence the lookup by the literal
        // "COUNT(*)"; an empty table gives 0.
        val count = cursor.getInt(cursor.getColumnIndex("COUNT(*)"))
        cursor.close()
        return count
    }

    override fun delete(id: String): Boolean {
        val amount = database.delete(TABLE_VAULT, "$UUID LIKE ?", arrayOf(id))
        // True only if at least one row matched; an unknown id gives false rather than an
        // exception.
        return amount != 0
    }

    override fun getAll(): List<EncryptedVault> {
        val vaults = mutableListOf<EncryptedVault>()

        database.query(TABLE_VAULT, columns, null, null, null, null, null).use {
            while (it.moveToNext()) {
                vaults.add(it.toVault())
            }
        }

        return vaults
    }

    override fun get(id: String): EncryptedVault? {
        // A row that fails to convert yields null here, while getAll lets the same exception
        // propagate; use closes the cursor on every path.
        database.query(TABLE_VAULT, columns, "$UUID = ? ", arrayOf(id), null, null, null, null).use {
            return if (it.moveToFirst()) {
                try {
                    it.toVault()
                } catch (ex: Exception) {
                    null
                }
            } else {
                null
            }
        }
    }

    override fun save(toSave: EncryptedVault): Boolean {
        val contentValues = toSave.toContentValues()
        return try {
            // insertOrThrow raises SQLException when the row cannot be inserted, and that is
            // turned into false, so callers learn of a failed insert only through the return
            // value.
            database.insertOrThrow(TABLE_VAULT, null, contentValues)
            true
        } catch (e: SQLException) {
            false
        }
    }

    override fun update(toUpdate: EncryptedVault): Boolean {
        val contentValues = toUpdate.toContentValues()
        // Rows are matched by toUpdate.id and every column is rewritten, including userid, which
        // is set to the current user.
        val amount = database.update(TABLE_VAULT, contentValues, "$UUID LIKE ?", arrayOf(toUpdate.id))
        return amount != 0
    }

    /**
     * getColumnIndexOrThrow throws if the cursor lacks any of these columns.
     */
    private fun Cursor.toVault(): EncryptedVault {
        val uuid = getString(getColumnIndexOrThrow(UUID))
        val alias = getString(getColumnIndexOrThrow(ALIAS))
        val extra = getBlob(getColumnIndexOrThrow(EXTRA))
        val content = getBlob(getColumnIndexOrThrow(CONTENT))
        return EncryptedVault(uuid, alias, extra, content)
    }

    private fun EncryptedVault.toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(UUID, id)
        values.put(ALIAS, keyStoreAlias)
        values.put(EXTRA, encryptedKeyStoreExtra)
        values.put(CONTENT, content)
        values.put(USERID, tokenService.userId)
        return values
    }

    private companion object {
        const val TABLE_VAULT = "vault"
        const val UUID = "uuid"
        const val ALIAS = "alias"
        const val EXTRA = "extra"
        const val CONTENT = "content"
        const val USERID = "userid"
    }
}
