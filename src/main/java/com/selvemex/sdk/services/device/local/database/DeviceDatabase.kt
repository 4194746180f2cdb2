/*
 * Stores DeviceStoredInDatabase records in the SQLite table device and reads them back. Writes go
 * through toContentValues, which maps each property to a column. Reads go through toDevice, which
 * rebuilds a record from the cursor's current row by column name. The columns array fixes which
 * columns the queries select, so toDevice only finds the names listed there. save turns an
 * SQLException into false, while delete and update return whether any row changed.
 */
package com.selvemex.sdk.services.device.local.database

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.selvemex.sdk.database.Database
import com.selvemex.sdk.services.device.DeviceStoredInDatabase

class DeviceDatabase(private val sqliteDatabase: SQLiteDatabase) : Database<DeviceStoredInDatabase> {

    /**
     * Device table column names.
     */
    private val columns =
        arrayOf("deviceid", "tokenUpdateSecret", "token", "alias", "extra", "userid")

    /**
     * Transform the device into a ContentValues instance that can be saved into the database.
     * @param database the device to transform.
     * @return the device as a ContentValues instance.
     */
    private fun toContentValues(database: DeviceStoredInDatabase): ContentValues {
        val values = ContentValues()
        // The keys must match the names in columns, because toDevice reads rows back by those same
        // names; keyStoreAlias is stored as alias and encryptedKeyStoreExtra as extra.
        values.put("deviceid", database.id)
        values.put("userid", database.userId)
        values.put("token", database.token)
        values.put("alias", database.keyStoreAlias)
        values.put("extra", database.encryptedKeyStoreExtra)
        values.put("tokenUpdateSecret", database.tokenUpdateSecret)

        return values
    }

    /**
     * Transform a Cursor instance to a DeviceStoredInDatabase instance.
     * @param cursor the Cursor to use for transformation.
     * @return the Cursor instance as a DeviceStoredInDatabase.
     */
    private fun toDevice(cursor: Cursor): DeviceStoredInDatabase {
        val id = cursor.getString(cursor.getColumnIndexOrThrow("deviceid"))
        val token = cursor.getString(cursor.getColumnIndexOrThrow("token"))
        val alias = cursor.getString(cursor.getColumnIndexOrThrow("alias"))
        // extra and tokenUpdateSecret are read as byte arrays, and the other columns as strings.
        val extra = cursor.getBlob(cursor.getColumnIndexOrThrow("extra"))
        val tokenUpdateSecret = cursor.getBlob(cursor.getColumnIndexOrThrow("tokenUpdateSecret"))
        val userId = cursor.getString(cursor.getColumnIndexOrThrow("userid"))

        return DeviceStoredInDatabase(
            id = id,
            token = token,
            keyStoreAlias = alias,
            encryptedKeyStoreExtra = extra,
            tokenUpdateSecret = tokenUpdateSecret,
            userId = userId
        )
    }

    override fun count(): Int {
        val cursor = sqliteDatabase.rawQuery("SELECT COUNT(*) FROM device", null)
        // COUNT(*) yields one row, so moving to the first row puts the cursor on the count.
        cursor.moveToFirst()
        val count = cursor.getInt(cursor.getColumnIndex("COUNT(*)"))
        cursor.close()

        return count
    }

    override fun delete(id: String): Boolean {
        // Returns true when at least one row was removed, so an unknown id gives false.
        val affected = sqliteDatabase.delete("device", "deviceid LIKE ?", arrayOf(id))

        return affected != 0
    }

    override fun getAll(): List<DeviceStoredInDatabase> {
        val devices = ArrayList<DeviceStoredInDatabase>()

        sqliteDatabase
            .query("device", columns, null, null, null, null, null)
            .use {
                // The cursor starts before the first row, so moveToNext visits each row once, and
                // an empty table gives an empty list; use closes the cursor afterwards.
                while (it.moveToNext()) {
                    devices.add(toDevice(it))
                }
            }

        return devices
    }

    override fun get(id: String): DeviceStoredInDatabase? {
        sqliteDatabase
            .query(
                "device",
                columns,
                "deviceid = ? ",
                arrayOf(id),
                null,
                null,
                null
            )
            .use {
                // First check if there are results
                if (!it.moveToFirst()) {
                    return null
                }

                // Try to parse the cursor to a device
                return try {
                    // Only the first matching row is converted, and a row that toDevice cannot
                    // read yields null, the same result as no match.
                    toDevice(it)
                } catch (exception: Exception) {
                    null
                }
            }
    }

    override fun save(toSave: DeviceStoredInDatabase): Boolean {
        val values = toContentValues(toSave)

        return try {
            // insertOrThrow raises SQLException when the insert fails, for example on a constraint
            // violation, and that case is reported as false.
            sqliteDatabase.insertOrThrow("device", null, values)
            true
        } catch (se: SQLException) {
            false
        }
    }

    override fun update(toUpdate: DeviceStoredInDatabase): Boolean {
        val values = toContentValues(toUpdate)

        // Every column, deviceid included, is rewritten from toUpdate; the row is chosen by
        // toUpdate.id, and false means no row matched.
        val affected = sqliteDatabase.update(
            "device", values, "deviceid LIKE ?", arrayOf(toUpdate.id)
        )

        return affected != 0
    }
}
