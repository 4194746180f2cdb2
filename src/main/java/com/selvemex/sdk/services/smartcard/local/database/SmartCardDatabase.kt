/*
 * Keeps SmartCard records in the SQLite table "smartcard" behind the Database interface. Reads
 * query the fixed columns list and turn each cursor row into a card with cursorToSmartCard. Writes
 * turn a card into ContentValues with toContentValues. Save, update and delete report success as a
 * Boolean instead of throwing for the failures they expect. The two private converters and the
 * columns array must use the same column names, or reads throw.
 */
package com.selvemex.sdk.services.smartcard.local.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.database.Database
import com.selvemex.sdk.utils.dateToString
import com.selvemex.sdk.utils.parseDateTimeString

internal class SmartCardDatabase(private val sqliteDatabase: SQLiteDatabase) :
    Database<SmartCard> {

    /**
     * Projection for every query. Both converters look columns up by name, so order here doesn't
     * matter, but a new column must be added here and in both converters.
     */
    private val columns =
        arrayOf(
            "id",
            "description",
            "type",
            "state",
            "pseudonym",
            "authenticatorid",
            "encryptedpin",
            "piniv",
            "userid",
            "keyalias",
            "expirationDate",
            "oldSmartCardId"
        )

    /**
     * The single result row is read through its column label "COUNT(*)", so the query text and the
     * lookup name must stay identical.
     */
    override fun count(): Int {
        val cursor = sqliteDatabase.rawQuery("SELECT COUNT(*) FROM smartcard", null)

        cursor.moveToFirst()

        val count = cursor.getInt(cursor.getColumnIndex("COUNT(*)"))

        cursor.close()

        return count
    }

    /**
     * True when at least one row was removed; false when no stored id matched.
     */
    override fun delete(id: String): Boolean =
        sqliteDatabase.delete("smartcard", "id LIKE ?", arrayOf(id)) != 0

    /**
     * Reads every row with no filter. Unlike get, an exception from mapping a row is not caught
     * here and leaves this method; use still closes the cursor.
     */
    override fun getAll(): List<SmartCard> {
        val smartCards = mutableListOf<SmartCard>()

        val cursor =
            sqliteDatabase.query(
                "smartcard",
                columns,
                null,
                null,
                null,
                null,
                null
            )

        cursor.use {
            while (it.moveToNext()) {
                val smartCard = it.cursorToSmartCard()
                smartCards.add(smartCard)
            }
        }

        return smartCards
    }

    /**
     * Matches the id exactly. Returns null both when no row exists and when the row can't be
     * mapped, for example an unknown type name.
     */
    override fun get(id: String): SmartCard? {
        val cursor =
            sqliteDatabase.query(
                "smartcard",
                columns,
                "id = ? ",
                arrayOf(id),
                null,
                null,
                null
            )

        return cursor.use {
            if (it.moveToFirst()) {
                try {
                    it.cursorToSmartCard()
                } catch (exception: Exception) {
                    null
                }
            } else {
                // No smartcard found.
                null
            }
        }
    }

    /**
     * insertOrThrow turns a failed insert into an SQLException, which becomes false. Other
     * exception types pass through to the caller.
     */
    override fun save(toSave: SmartCard): Boolean {

        val values = toSave.toContentValues()

        return try {
            sqliteDatabase.insertOrThrow("smartcard", null, values)
            true
        } catch (e: SQLException) {
            // Database constraint was violated.
            false
        }
    }

    /**
     * Every column from toContentValues is overwritten in the matched row. Returns false when no
     * row has this id.
     */
    override fun update(toUpdate: SmartCard): Boolean {

        val values = toUpdate.toContentValues()

        return sqliteDatabase.update(
            "smartcard",
            values,
            "id LIKE ?",
            arrayOf(toUpdate.id)
        ) != 0
    }

    private companion object {
        /**
         * Maps the cursor's current row. getColumnIndexOrThrow throws IllegalArgumentException if
         * the projection lacks a column.
         */
        private fun Cursor.cursorToSmartCard(): SmartCard {
            val id = getString(getColumnIndexOrThrow("id"))

            val description = getString(getColumnIndexOrThrow("description"))

            // The text must be an exact constant name, as written by type.name. Any other name
            // makes valueOf throw.
            val type = SmartCard.Type.valueOf(
                getString(getColumnIndexOrThrow("type"))
            )

            // Unlike type, a null state column stays null instead of failing.
            val state = getString(getColumnIndexOrThrow("state"))?.let { SmartCard.State.valueOf(it) }

            val pseudonym = getString(getColumnIndexOrThrow("pseudonym"))

            val authenticatorId = getString(getColumnIndexOrThrow("authenticatorid"))

            val internalUserId = getString(getColumnIndexOrThrow("userid"))

            val encryptedPin = getBlob(getColumnIndexOrThrow("encryptedpin"))

            val iv = getBlob(getColumnIndexOrThrow("piniv"))

            val keyStoreAlias = getString(getColumnIndexOrThrow("keyalias"))

            // The expiration date is optional.
            val expirationDateString = getString(getColumnIndexOrThrow("expirationDate"))

            val expirationDate = if (expirationDateString != null) {
                // Reads the text that toContentValues wrote with the pattern below.
                expirationDateString.parseDateTimeString()
            } else null

            // Set only on a renewed card: the id of the card it renews.
            val oldSmartCardId = getString(getColumnIndexOrThrow("oldSmartCardId"))

            return SmartCard(
                id = id,
                description = description,
                type = type,
                state = state,
                expirationDate = expirationDate,
                pseudonym = pseudonym,
                authenticatorId = authenticatorId,
                internalUserId = internalUserId,
                encryptedPin = encryptedPin,
                iv = iv,
                keyStoreAlias = keyStoreAlias,
                oldSmartCardId = oldSmartCardId,
            )
        }

        private fun SmartCard.toContentValues() = ContentValues().apply {
            put("id", id)
            put("description", description)
            // Enums are stored by name, so renaming a constant makes rows that were already stored
            // unreadable.
            put("type", type.name)
            put("state", state?.name)
            put("pseudonym", pseudonym)
            put("userid", internalUserId)
            put("authenticatorid", authenticatorId)
            put("encryptedpin", encryptedPin)
            put("piniv", iv)
            put("keyalias", keyStoreAlias)

            // A null date is left out of the values. An update then keeps the stored date instead
            // of clearing it.
            if (expirationDate != null) {
                put("expirationDate", dateToString(expirationDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
            }
            // Likewise an update without the old card's id keeps the renewed card's link.
            if (oldSmartCardId != null) {
                put("oldSmartCardId", oldSmartCardId)
            }
        }
    }
}
