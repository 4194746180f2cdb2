/*
 * Persists analytics resources in SQLite as one row per resource plus one row per payload
 * key/value pair, linked by the row id returned when the resource was inserted. Writes go through
 * AccountDeactivationPayload, and reads go through queryResource and the no-argument
 * getConfirmedAt, both of which call queryPayload once per resource row. Deletion removes pair
 * rows before the resource row. Every table name, column name, selection and SQL string is built
 * at runtime by decode or decodeChars. Those two share static scratch fields on
 * EvidenceProvider.Unknown and EvidenceMethod, so each runs under a lock.
 */
package com.selvemex.sdk.internal

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.selvemex.sdk.network.resources.AnalyticsResource

/**
 * Stores [AnalyticsResource]s and their payload pairs in a SQLite database.
 */
class logEvent(private val database: SQLiteDatabase) : Address {
    /**
     * Projection for pair rows. The first entry matches the column readDatabaseId reads, and the
     * others come from the same decode arguments toContentValues and queryPayload use, so a change
     * at one call site must be mirrored at the others.
     */
    private val pairColumns = arrayOf (
        decode(0, -88, 1901119018, 824324000, -36),
        decode(0, -83, 1901119014, 824324009, -97),
        decode(0, -78, 1901119025, 824324015, -4),
        decodeChars('\uABBE', "", "\u0000\u0000\u0000\u0000", "", -821634133)
    )

    /**
     * Projection for resource rows: the id column read by readDatabaseId and the name column
     * written by toContentValues and read by readName.
     */
    private val fullColumns = arrayOf (
        decode(0, -88, 1901119018, 824324000, -36),
        decode(0, -81, 1901119014, 824324001, -114)
    )

    companion object {
        private const val LENGTH_OFFSET = 90
        private const val CHAR_OFFSET = -1901118913
        private const val INDEX_OFFSET = -824323987
        private const val XOR_INT = 1667953673
        private const val XOR_CHAR = '\u0000'
        private const val XOR_LONG = 0L
        private val shortData: ShortArray? = null
        private val byteData: ByteArray? = byteArrayOf()

        // Only the name is written; SQLite assigns the row id on insert, and the payload goes to
        // the pair table.
        private fun toContentValues(resource: AnalyticsResource): ContentValues {
            val row = ContentValues()
            row.put(decode(0, -81, 1901119014, 824324001, -114), resource.getName())
            return row
        }

        // id is the row id returned when the owning resource was inserted, which links the pair to
        // it.
        private fun toContentValues(id: Long, key: String, value: String): ContentValues {
            val row = ContentValues()
            row.put(decode(0, -83, 1901119014, 824324009, -97), id)
            row.put(decode(0, -78, 1901119025, 824324015, -4), key)
            row.put(decodeChars('\uABBE', "", "\u0000\u0000\u0000\u0000", "", -821634133), value)
            return row
        }

        private fun readName(cursor: Cursor): String {
            return cursor.readString(decode(0, -81, 1901119014, 824324001, -114))
        }

        private fun readDatabaseId(cursor: Cursor): String {
            return cursor.readString(decode(0, -88, 1901119018, 824324000, -36))
        }

        // getColumnIndexOrThrow throws IllegalArgumentException for a column absent from the
        // projection, so every name read here must appear in the query's column array.
        private fun Cursor.readString(columnName: String): String {
            return getString(getColumnIndexOrThrow(columnName))
        }

        /**
         * Always returns false.
         */
        private fun isSupported(resource: AnalyticsResource): Boolean {
            return false
        }

        /**
         * Decodes an obfuscated string constant from the shared data table.
         */
        private fun decode(salt: Short, lengthOffset: Int, firstChar: Int, indexOffset: Int, mask: Byte): String {
            // The static fields of EvidenceProvider.Unknown hold the loop counter, read index and
            // previous character, so the lock keeps concurrent decodes from overwriting each
            // other's progress.
            val result = synchronized(EvidenceProvider.Unknown.getId) {
                val builder = StringBuilder()
                // For example, an offset of -85 gives 5 characters, while exactly -91 gives -1 and
                // switches to reading the length from the data table.
                var length = lengthOffset + LENGTH_OFFSET
                val lengthFromData = length == -1
                if (lengthFromData) {
                    val bytes = byteData
                    // byteData is used when it is non-null, with shortData as the fallback; the
                    // sum is narrowed back to byte or short, so it wraps instead of growing.
                    length = if (bytes != null) {
                        (bytes[INDEX_OFFSET + indexOffset] + LENGTH_OFFSET).toByte().toInt()
                    } else {
                        (shortData!![INDEX_OFFSET + indexOffset] + LENGTH_OFFSET).toShort().toInt()
                    }
                }
                // A length of zero or below yields an empty string.
                if (length > 0) {
                    // The read index starts at the far end of this constant's span and moves down
                    // one entry per later character; the added 1 skips the entry that held the
                    // length.
                    EvidenceProvider.Unknown.component1 =
                        indexOffset + length - 2 + INDEX_OFFSET + (if (lengthFromData) 1 else 0)
                    EvidenceProvider.Unknown.getConfirmedAt = (firstChar + CHAR_OFFSET).toChar()
                    builder.append(EvidenceProvider.Unknown.getConfirmedAt)
                    EvidenceProvider.Unknown.AccountDeactivationPayload = EvidenceProvider.Unknown.getConfirmedAt
                    EvidenceProvider.Unknown.getConfirmationCodeSentAt = 1
                    while (EvidenceProvider.Unknown.getConfirmationCodeSentAt < length) {
                        val bytes = byteData
                        // Each later character is the previous one plus a delta: the table entry
                        // plus salt, narrowed, then XORed with mask. For example, previous code
                        // 100 with delta 3 gives 103.
                        val step = if (bytes != null) {
                            (bytes[EvidenceProvider.Unknown.component1--] + salt).toByte().toInt() xor mask.toInt()
                        } else {
                            (shortData!![EvidenceProvider.Unknown.component1--] + salt).toShort().toInt() xor mask.toInt()
                        }
                        EvidenceProvider.Unknown.getConfirmedAt =
                            (EvidenceProvider.Unknown.AccountDeactivationPayload.code + step).toChar()
                        builder.append(EvidenceProvider.Unknown.getConfirmedAt)
                        EvidenceProvider.Unknown.AccountDeactivationPayload = EvidenceProvider.Unknown.getConfirmedAt
                        EvidenceProvider.Unknown.getConfirmationCodeSentAt++
                    }
                }
                builder.toString()
            }
            return result.intern()
        }

        /**
         * Decodes an obfuscated string constant held in [data].
         */
        private fun decodeChars(key: Char, seed: String, state: String, data: String, shift: Int): String {
            val dataChars = data.toCharArray()
            // EvidenceMethod's static fields hold the loop index and the last mixed value, so
            // calls serialise on this lock.
            val result = synchronized(EvidenceMethod.getConfirmedAt) {
                val seedChars = seed.toCharArray()
                val stateChars = state.toCharArray()
                // toCharArray gives local copies, so keying the first seed character and shifting
                // the third state character leave the arguments unchanged.
                seedChars[0] = (key.code xor seedChars[0].code).toChar()
                stateChars[2] = (stateChars[2].code + shift).toChar()
                val length = dataChars.size
                val decoded = CharArray(length)
                EvidenceMethod.component1 = 0
                while (EvidenceMethod.component1 < length) {
                    val index = EvidenceMethod.component1
                    val next = (index + 2) % 4
                    val last = (index + 3) % 4
                    // Mixes the seed character at index mod 4 with the state character two places
                    // ahead. For example, seed 2 and state 5 give (2*32718+5) % 65535 = 65441.
                    val mixed = ((seedChars[index % 4].code * 32718 + stateChars[next].code) % 65535).toChar()
                    EvidenceMethod.getConfirmationCodeSentAt = mixed
                    // The quotient feeds the state slot three ahead, and the mixed value replaces
                    // the seed there, so each position's key depends on earlier steps.
                    stateChars[last] = ((seedChars[last].code * 32718 + stateChars[next].code) / 65535).toChar()
                    seedChars[last] = mixed
                    // Narrowing to Char keeps only the low 16 bits of the combined XOR.
                    decoded[index] = ((mixed.code xor dataChars[index].code).toLong() xor XOR_LONG
                            xor XOR_INT.toLong() xor XOR_CHAR.code.toLong()).toInt().toChar()
                    EvidenceMethod.component1 = index + 1
                }
                String(decoded)
            }
            return result.intern()
        }
    }

    /**
     * The cast makes null or any non-AnalyticsResource argument throw before anything is inserted.
     */
    override fun getConfirmationCodeSentAt(item: Any?): Boolean {
        return AccountDeactivationPayload(item as AnalyticsResource)
    }

    override fun getConfirmedAt(key: String): Any? {
        return queryResource(key)
    }

    /**
     * Casts before delegating, so a wrong type throws instead of returning false.
     */
    override fun getId(item: Any?): Boolean {
        return isSupported(item as AnalyticsResource)
    }

    /**
     * Builds a map of the pairs linked to resourceId. When two rows share a key, the later row
     * read wins because put overwrites.
     */
    private fun queryPayload(resourceId: String): Map<String, String> {
        val cursor = database.query(
            decode(0, -70, 1901119010, 824324031, 99),
            pairColumns,
            decodeChars('\u0000', "", "\u0000\u0000\u0000\u0000", "", 0),
            arrayOf(resourceId),
            null,
            null,
            null
        )

        // use closes the cursor even if reading throws, and count presizes the map.
        return cursor.use { query ->
            buildMap(query.count) {
                while (query.moveToNext()) {
                    decode(0, -84, 1901119012, 824324094, 73)
                    val key = query.readString(decode(0, -78, 1901119025, 824324015, -4))
                    val value = query.readString(
                        decodeChars('\uABBE', "", "\u0000\u0000\u0000\u0000", "", -821634133)
                    )
                    put(key, value)
                }
            }
        }
    }

    override fun getConfirmationCodeSentAt(key: String): Boolean {
        // An event without payload pairs still has its own row removed; the result reflects that row.
        database
            .delete(
                decode(0, -70, 1901119010, 824324031, 99),
                decode(0, -76, 1901119014, 824324073, 98),
                arrayOf(key)
            )

        // Runs after the pair delete and returns true only if at least one resource row matched
        // key.
        return database
            .delete(
                decodeChars('\uACBB', "", "\u0000\u0000\u0000\u0000", "", -2141767267),
                decode(0, -81, 1901119018, 824324086, 82),
                arrayOf(key)
            ) != 0
    }

    /**
     * Loads every resource row unfiltered, then runs one payload query per row, so cost grows with
     * the number of stored resources.
     */
    override fun getConfirmedAt(): List<AnalyticsResource> {
        val cursor = database.query(
            decodeChars('\uACBB', "", "\u0000\u0000\u0000\u0000", "", -2141767267),
            fullColumns,
            null,
            null,
            null,
            null,
            null
        )

        return cursor.use { query ->
            buildList(query.count) {
                while (query.moveToNext()) {
                    decode(0, -79, 1901119014, 824324056, -29)
                    val resourceId = readDatabaseId(query)
                    val resourceName = readName(query)
                    // Links by the id string read from this row, the same id the insert wrote into
                    // each pair row.
                    val resourcePayload = queryPayload(resourceId)
                    val resource = AnalyticsResource(resourceName, resourcePayload)
                        .apply { setDatabaseId(resourceId) }

                    add(resource)
                }
            }
        }
    }

    /**
     * Same projection and payload lookup as the full listing, but filtered by a bound name
     * argument. Returns null when nothing matches, and only the first row when several do.
     */
    private fun queryResource(name: String): AnalyticsResource? {
        val cursor = database.query(
            decodeChars('\uACBB', "", "\u0000\u0000\u0000\u0000", "", -2141767267),
            fullColumns,
            decode(0, -83, 1901119018, 824324050, -18),
            arrayOf(name),
            null,
            null,
            null
        )

        var resource: AnalyticsResource? = null
        cursor.use { query ->
            if (query.count > 0) {
                query.moveToFirst()
                decode(0, -79, 1901119014, 824324056, -29)
                val resourceId = readDatabaseId(query)
                val resourceName = readName(query)
                val payload = queryPayload(resourceId)
                resource = AnalyticsResource(resourceName, payload)
                    .apply { setDatabaseId(resourceId) }
            }
        }

        return resource
    }

    /**
     * Returns the integer result of a single-row query.
     */
    fun component1(): Int {
        // Requires at least one row with an integer in the named column; on an empty result getInt
        // throws.
        val cursor = database.rawQuery(
            decodeChars('\u0000', "", "\u0000\u0000\u0000\u0000", "", 0),
            null
        )
        cursor.moveToFirst()
        val index = cursor.getColumnIndexOrThrow(decode(0, -82, 1901118980, 824324066, -17))
        val resourceCount = cursor.getInt(index)
        cursor.close()

        return resourceCount
    }

    /**
     * Inserts [resource] and one row for each of its payload pairs
     *
     * @param resource Pushed resource
     *
     * @return false if an [SQLException] occurred
     */
    fun AccountDeactivationPayload(resource: AnalyticsResource): Boolean {
        try {
            val resourceRow = toContentValues(resource)
            // insertOrThrow raises SQLException instead of returning -1, and the catch turns that
            // into false. Its return value is the row id each pair row links to.
            val resourceID = database.insertOrThrow(
                decodeChars('\uACBB', "", "\u0000\u0000\u0000\u0000", "", -2141767267),
                null,
                resourceRow
            )
            // A null payload stops here with only the resource row stored, and this counts as
            // success.
            val pairs = resource.getPayload() ?: return true
            pairs.keys
                .map { pairKey ->
                    val pairRow = pairs[pairKey]?.let { pairValue -> toContentValues(resourceID, pairKey, pairValue) }
                    // Each key becomes one row linked to resourceID; an SQLException from any of
                    // these inserts leaves the method through the catch.
                    database.insertOrThrow(decode(0, -70, 1901119010, 824324031, 99), null, pairRow)
                }
        } catch (e: SQLException) {
            return false
        }

        return true
    }
}
