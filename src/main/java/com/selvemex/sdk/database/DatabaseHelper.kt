/*
 * Creates and migrates the SQLite database that holds smartcard, vault, device, analytics and TOTP
 * records. SQLiteOpenHelper calls onCreate when the database file is new and onUpgrade when the
 * stored version is below DATABASE_VERSION. onCreate builds the version 7 schema directly, while
 * onUpgrade replays, in ascending order, every step above the stored version. The companion holds
 * the schema: nested objects name each table and column, and every SQL string is built from those
 * names, so renaming a constant changes the generated SQL as well.
 */
package com.selvemex.sdk.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns

class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Fresh installs get the latest schema here and never run onUpgrade, so every table must
     * already match version 7.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        // These plain CREATE TABLE statements fail if the table already exists; that is acceptable
        // only because onCreate runs against an empty database.
        db?.execSQL(SQL_CREATE_SMARTCARD_TABLE)
        db?.execSQL(SQL_CREATE_VAULT_TABLE)
        db?.execSQL(SQL_CREATE_DEVICE_TABLE)
        db?.execSQL(SQL_CREATE_ANALYTICS_EVENT_TABLE)
        db?.execSQL(SQL_CREATE_ANALYTICS_PROPERTIES_TABLE)
        db?.execSQL(SQL_CREATE_TOTP_TABLE)
    }
    /**
     * The version checks are cumulative rather than exclusive: a database at version 4 runs the
     * blocks for versions below 5, 6 and 7, and a version 1 database runs all six blocks in order.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

        // Version 1 databases have no analytics tables; the event table is created before the
        // properties table, which references it.
        if (oldVersion < 2) {
            db?.execSQL(SQL_CREATE_ANALYTICS_EVENT_TABLE)
            db?.execSQL(SQL_CREATE_ANALYTICS_PROPERTIES_TABLE)
        }

        // The statement uses IF NOT EXISTS, so the version 5 block below can run after this one
        // without an error. For example, from version 2 this block creates totp and the version 5
        // block then does nothing.
        if (oldVersion < 3) {
            db?.execSQL(SQL_CREATE_TOTP_TABLE)
        }

        if(oldVersion < 4){ // rebuild the device table with an auto-increment primary key
            // New rows get their primaryKey from AUTOINCREMENT; the explicit column list leaves
            // that column out.
            val tableCopy = "${DeviceEntry.TABLE_NAME}_migration"
            db?.execSQL("CREATE TABLE IF NOT EXISTS $tableCopy (\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_PRIMARY_KEY} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_DEVICE_ID} TEXT,\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_USER_ID} TEXT,\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_KEY_STORE_ALIAS} TEXT,\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_TOKEN} TEXT,\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_ENCRYPTED_KEY_STORE_EXTRA} BLOB,\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_TOKEN_UPDATE_SECRET} BLOB)")

            // SELECT * maps by position, so the old device table must have exactly these six
            // columns in this order, or the insert fails or misplaces values.
            db?.execSQL("INSERT INTO $tableCopy (\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_DEVICE_ID},\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_USER_ID},\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_KEY_STORE_ALIAS},\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_TOKEN},\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_ENCRYPTED_KEY_STORE_EXTRA},\n" +
                    "\t\t\t\t${DeviceEntry.COLUMN_NAME_TOKEN_UPDATE_SECRET} )\n" +
                    "\t\t\t\tSELECT * FROM ${DeviceEntry.TABLE_NAME}")
            // The drop must come after the copy, and the rename restores the original table name
            // that the rest of the code queries.
            db?.execSQL("DROP TABLE IF EXISTS  ${DeviceEntry.TABLE_NAME}")
            db?.execSQL("ALTER TABLE $tableCopy RENAME TO ${DeviceEntry.TABLE_NAME}")
        }

        if (oldVersion < 5) {
            // The schema matches SQL_CREATE_TOTP_TABLE, and IF NOT EXISTS leaves an existing totp
            // table untouched.
            db?.execSQL("CREATE TABLE IF NOT EXISTS ${TOTPEntry.TABLE_NAME} (${TOTPEntry.COLUMN_NAME_ID} TEXT PRIMARY KEY, ${TOTPEntry.COLUMN_NAME_ISSUER_PREFIX} TEXT, ${TOTPEntry.COLUMN_NAME_ISSUER} TEXT, ${TOTPEntry.COLUMN_NAME_ACCOUNT_NAME} TEXT, ${TOTPEntry.COLUMN_NAME_SECRET} BLOB, ${TOTPEntry.COLUMN_NAME_KEY_STORE_ALIAS} TEXT, ${TOTPEntry.COLUMN_NAME_ENCRYPTED_KEY_STORE_EXTRA} BLOB)")
        }

        // SQLite rejects ADD COLUMN for a column that already exists, so this must run only
        // against a smartcard table created without expirationDate, which is the case for every
        // database below version 6.
        if (oldVersion < 6) {
            db?.execSQL(SQL_UPDATE_SMARTCARD_TABLE_EXPIRATION_DATE)
        }

        if (oldVersion < 7) {
            // Same rule as above, for smartcard tables created before version 7.
            db?.execSQL(SQL_UPDATE_SMARTCARD_TABLE_OLD_SMART_CARD_ID)
        }
    }

    companion object {
        /**
         * The file name under the app's database directory; a different name opens a separate,
         * empty database.
         */
        const val DATABASE_NAME = "Selvemex.db"
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as
         * oldVersion, so each increase needs a matching block there and the same change in the
         * CREATE statements.
         */
        const val DATABASE_VERSION = 7

        // SQL Statements
        private const val SQL_CREATE_SMARTCARD_TABLE = "CREATE TABLE ${SmartCardEntry.TABLE_NAME} (${SmartCardEntry.COLUMN_NAME_ID} TEXT PRIMARY KEY, ${SmartCardEntry.COLUMN_NAME_DESCRIPTION} TEXT, ${SmartCardEntry.COLUMN_NAME_TYPE} TEXT, ${SmartCardEntry.COLUMN_NAME_STATE} TEXT, ${SmartCardEntry.COLUMN_NAME_PSEUDONYM} TEXT, ${SmartCardEntry.COLUMN_NAME_USER_ID} TEXT, ${SmartCardEntry.COLUMN_NAME_AUTHENTICATOR_ID} TEXT,${SmartCardEntry.COLUMN_NAME_KEY_ALIAS} TEXT,${SmartCardEntry.COLUMN_NAME_ENCRYPTED_PIN} BLOB,${SmartCardEntry.COLUMN_NAME_PIN_IV} BLOB,${SmartCardEntry.COLUMN_NAME_EXPIRATION_DATE} DATETIME,${SmartCardEntry.COLUMN_NAME_OLD_SMART_CARD_ID} TEXT)"
        private const val SQL_CREATE_VAULT_TABLE = "CREATE TABLE ${VaultEntry.TABLE_NAME} (${VaultEntry.COLUMN_NAME_UUID} TEXT PRIMARY KEY, ${VaultEntry.COLUMN_NAME_KEY_STORE_ALIAS} TEXT, ${VaultEntry.COLUMN_NAME_ENCRYPTED_KEY_STORE_EXTRA} BLOB, ${VaultEntry.COLUMN_NAME_CONTENT} BLOB, ${VaultEntry.COLUMN_NAME_USER_ID} TEXT)"
        /**
         * This layout must stay identical to the table built by the version 4 migration, because
         * databases reach this schema by either path.
         */
        private const val SQL_CREATE_DEVICE_TABLE = "CREATE TABLE ${DeviceEntry.TABLE_NAME} (${DeviceEntry.COLUMN_NAME_PRIMARY_KEY} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,${DeviceEntry.COLUMN_NAME_DEVICE_ID} TEXT, ${DeviceEntry.COLUMN_NAME_USER_ID} TEXT, ${DeviceEntry.COLUMN_NAME_KEY_STORE_ALIAS} TEXT, ${DeviceEntry.COLUMN_NAME_TOKEN} TEXT, ${DeviceEntry.COLUMN_NAME_ENCRYPTED_KEY_STORE_EXTRA} BLOB, ${DeviceEntry.COLUMN_NAME_TOKEN_UPDATE_SECRET} BLOB)"
        private const val SQL_CREATE_ANALYTICS_EVENT_TABLE = "CREATE TABLE ${AnalyticsEventEntry.TABLE_NAME} (${AnalyticsEventEntry.COLUMN_NAME_AUTO_ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ${AnalyticsEventEntry.COLUMN_NAME_ANALYTICS_NAME} TEXT)"
        /**
         * Each property row points to an analytics event through eventId, which refers to the
         * event table's auto id.
         */
        private const val SQL_CREATE_ANALYTICS_PROPERTIES_TABLE = "CREATE TABLE ${AnalyticsPropertiesEntry.TABLE_NAME} (${AnalyticsPropertiesEntry.COLUMN_NAME_AUTO_ID} INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ${AnalyticsPropertiesEntry.COLUMN_NAME_PROPERTY_NAME} TEXT, ${AnalyticsPropertiesEntry.COLUMN_NAME_PROPERTY_VALUE} TEXT, ${AnalyticsPropertiesEntry.COLUMN_NAME_EVENT_ID} INTEGER NOT NULL, FOREIGN KEY (${AnalyticsPropertiesEntry.COLUMN_NAME_EVENT_ID}) REFERENCES ${AnalyticsEventEntry.TABLE_NAME}(${AnalyticsEventEntry.COLUMN_NAME_AUTO_ID}))"
        /**
         * This is the only create statement with IF NOT EXISTS, because onUpgrade also reuses it.
         */
        private const val SQL_CREATE_TOTP_TABLE = "CREATE TABLE IF NOT EXISTS ${TOTPEntry.TABLE_NAME} (${TOTPEntry.COLUMN_NAME_ID} TEXT PRIMARY KEY, ${TOTPEntry.COLUMN_NAME_ISSUER_PREFIX} TEXT, ${TOTPEntry.COLUMN_NAME_ISSUER} TEXT, ${TOTPEntry.COLUMN_NAME_ACCOUNT_NAME} TEXT, ${TOTPEntry.COLUMN_NAME_SECRET} BLOB, ${TOTPEntry.COLUMN_NAME_KEY_STORE_ALIAS} TEXT, ${TOTPEntry.COLUMN_NAME_ENCRYPTED_KEY_STORE_EXTRA} BLOB)"
        /**
         * The two ALTER statements are used only by onUpgrade; on a fresh install the create
         * statement already contains both columns.
         */
        const val SQL_UPDATE_SMARTCARD_TABLE_EXPIRATION_DATE = "ALTER TABLE ${SmartCardEntry.TABLE_NAME} ADD COLUMN ${SmartCardEntry.COLUMN_NAME_EXPIRATION_DATE} DATETIME"
        const val SQL_UPDATE_SMARTCARD_TABLE_OLD_SMART_CARD_ID = "ALTER TABLE ${SmartCardEntry.TABLE_NAME} ADD COLUMN ${SmartCardEntry.COLUMN_NAME_OLD_SMART_CARD_ID} TEXT"

        /**
         * Each count query returns one row with a single integer column holding the table's row
         * count.
         */
        const val SQL_COUNT_SMARTCARD_TABLE = "SELECT COUNT(*) FROM ${SmartCardEntry.TABLE_NAME}"
        const val SQL_COUNT_VAULT_TABLE = "SELECT COUNT(*) FROM ${VaultEntry.TABLE_NAME}"
        const val SQL_COUNT_DEVICE_ENTRY_TABLE = "SELECT COUNT(*) FROM ${DeviceEntry.TABLE_NAME}"
        const val SQL_COUNT_ANALYTICS_EVENT_TABLE = "SELECT COUNT(*) FROM ${AnalyticsEventEntry.TABLE_NAME}"
        const val SQL_COUNT_TOTP_ENTRY_TABLE = "SELECT COUNT(*) FROM ${TOTPEntry.TABLE_NAME}"

        /**
         * The BaseColumns constants such as _ID are not columns of these tables; each table names
         * its own key column explicitly.
         */
        object SmartCardEntry : BaseColumns {
            const val TABLE_NAME = "smartcard"
            const val COLUMN_NAME_ID = "id"
            const val COLUMN_NAME_DESCRIPTION = "description"
            const val COLUMN_NAME_TYPE = "type"
            const val COLUMN_NAME_STATE = "state"
            const val COLUMN_NAME_PSEUDONYM = "pseudonym"
            const val COLUMN_NAME_AUTHENTICATOR_ID = "authenticatorid"
            const val COLUMN_NAME_USER_ID = "userid"
            const val COLUMN_NAME_KEY_ALIAS = "keyalias"
            const val COLUMN_NAME_ENCRYPTED_PIN = "encryptedpin"
            const val COLUMN_NAME_PIN_IV = "piniv"
            /**
             * The type is declared as DATETIME both in the create statement and in the version 6
             * migration.
             */
            const val COLUMN_NAME_EXPIRATION_DATE = "expirationDate"
            const val COLUMN_NAME_OLD_SMART_CARD_ID = "oldSmartCardId"
        }

        object VaultEntry : BaseColumns {
            const val TABLE_NAME = "vault"
            const val COLUMN_NAME_UUID = "uuid"
            /**
             * The names extra and alias are reused by the vault, device and TOTP tables, so each
             * table's constants must be used with that table.
             */
            const val COLUMN_NAME_ENCRYPTED_KEY_STORE_EXTRA = "extra"
            const val COLUMN_NAME_CONTENT = "content"
            const val COLUMN_NAME_USER_ID = "userid"
            const val COLUMN_NAME_KEY_STORE_ALIAS = "alias"
        }

        object DeviceEntry : BaseColumns {
            const val TABLE_NAME = "device"
            /**
             * This integer auto-increment key is separate from deviceid; the version 4 migration
             * rebuilt the table to add it.
             */
            const val COLUMN_NAME_PRIMARY_KEY = "primaryKey"
            const val COLUMN_NAME_DEVICE_ID = "deviceid"
            const val COLUMN_NAME_USER_ID = "userid"
            const val COLUMN_NAME_KEY_STORE_ALIAS = "alias"
            const val COLUMN_NAME_TOKEN = "token"
            const val COLUMN_NAME_ENCRYPTED_KEY_STORE_EXTRA = "extra"
            const val COLUMN_NAME_TOKEN_UPDATE_SECRET = "tokenUpdateSecret"
        }

        object AnalyticsEventEntry : BaseColumns {
            const val TABLE_NAME = "analytics_event"
            const val COLUMN_NAME_AUTO_ID = "id"
            const val COLUMN_NAME_ANALYTICS_NAME = "eventName"
        }

        object AnalyticsPropertiesEntry : BaseColumns {
            const val TABLE_NAME = "analytics_properties"
            const val COLUMN_NAME_AUTO_ID = "id"
            const val COLUMN_NAME_PROPERTY_NAME = "propertyName"
            const val COLUMN_NAME_PROPERTY_VALUE = "propertyValue"
            /**
             * The value must match an existing id in analytics_event; the column is NOT NULL, so
             * every property row needs an event.
             */
            const val COLUMN_NAME_EVENT_ID = "eventId"
        }

        object TOTPEntry : BaseColumns {
            const val TABLE_NAME = "totp"
            const val COLUMN_NAME_ID = "id"
            const val COLUMN_NAME_ISSUER_PREFIX = "issuerPrefix"
            const val COLUMN_NAME_ISSUER = "issuer"
            const val COLUMN_NAME_ACCOUNT_NAME = "accountName"
            const val COLUMN_NAME_SECRET = "secret"
            const val COLUMN_NAME_KEY_STORE_ALIAS = "alias"
            const val COLUMN_NAME_ENCRYPTED_KEY_STORE_EXTRA = "extra"
        }
    }
}
