/*
 * Keeps StoredValues records in one SQLite table behind the Address interface, with insert,
 * update, lookup by id, full listing and delete by id. Table name, column names and selection
 * clauses are built at runtime by decodeShifted or decodeKeyed, each of which returns its string
 * through a one-element out array. toContentValues turns a record into six column values and
 * fromCursor reads six columns back into a StoredValues. The companion's sequence and state
 * counters are shared by every instance without locking, and most methods rewrite them; in some
 * methods their parity decides whether a result is returned or an exception is thrown.
 */
package com.selvemex.sdk.internal

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

/**
 * SQLite-backed [Address] implementation.
 *
 * The table name and the column names are kept encoded and are decoded at runtime.
 */
class SqlStore(private val database: SQLiteDatabase) : Address {

    // Column names of the table, in the order used for queries
    private val columns: Array<String>

    /**
     * Holds the counters, the char table read by decodeShifted and the key used by decodeKeyed,
     * all shared across instances.
     */
    companion object {
        private var sequence = 0
        private var state = 1
        private val chars = charArrayOf()
        // The key goes to EvidenceMethod.Companion.getConfirmationCodeSentAt and is also
        // multiplied into the per-char XOR mask in decodeKeyed.
        private val key: Long = 4555616594299007875L

        // Builds one ContentValues with six entries, each keyed by a column name decoded again on
        // every call and filled from one StoredValues accessor, so the stored type of each column
        // follows that accessor's type.
        private fun toContentValues(values: StoredValues): ContentValues {
            val contentValues = ContentValues()
            val idColumn = arrayOfNulls<Any>(1)
            decodeShifted(false, "", intArrayOf(), idColumn)
            contentValues.put((idColumn[0] as String).intern(), values.getId())
            val complexToFloat = TypedValue.complexToFloat(0)
            // The count for decodeKeyed is the sign of a platform result folded into an int;
            // complexToFloat(0) yields 0.0f, so the sign is 0 and the count is 1.
            val i1 = 1 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
            val secondColumn = arrayOfNulls<Any>(1)
            decodeKeyed("", i1, secondColumn)
            contentValues.put((secondColumn[0] as String).intern(), values.copy())
            val i2 = 1 - TextUtils.indexOf("", "", 0)
            val thirdColumn = arrayOfNulls<Any>(1)
            decodeKeyed("", i2, thirdColumn)
            contentValues.put((thirdColumn[0] as String).intern(), values.getConfirmedAt())
            val i3 = (ViewConfiguration.getEdgeSlop() shr 16) + 1
            val fourthColumn = arrayOfNulls<Any>(1)
            decodeKeyed("", i3, fourthColumn)
            contentValues.put((fourthColumn[0] as String).intern(), values.component1())
            val i4 = 1 - TextUtils.getTrimmedLength("")
            val fifthColumn = arrayOfNulls<Any>(1)
            decodeKeyed("", i4, fifthColumn)
            contentValues.put((fifthColumn[0] as String).intern(), values.AccountDeactivationPayload())
            val sixthColumn = arrayOfNulls<Any>(1)
            decodeShifted(true, "", intArrayOf(), sixthColumn)
            contentValues.put((sixthColumn[0] as String).intern(), values.getConfirmationCodeSentAt())
            // Only an odd sequence + 1 returns the map, and an even one throws
            // NullPointerException; for example, sequence 0 gives 1, which sets state to 1 and
            // returns.
            val i5 = sequence + 1
            state = i5 % 128
            if (i5 % 2 != 0) {
                return contentValues
            }
            throw NullPointerException()
        }

        // Reads six columns by name, four as strings and two as blobs, and passes them in that
        // order to the StoredValues constructor; getColumnIndexOrThrow raises
        // IllegalArgumentException if a decoded name is not in the cursor's projection.
        private fun fromCursor(cursor: Cursor): StoredValues {
            val firstColumn = arrayOfNulls<Any>(1)
            decodeShifted(false, "", intArrayOf(), firstColumn)
            val s = cursor.getString(cursor.getColumnIndexOrThrow(firstColumn[0] as String))
            val i1 = 1 - View.combineMeasuredStates(0, 0)
            val secondColumn = arrayOfNulls<Any>(1)
            decodeKeyed("", i1, secondColumn)
            val s1 = cursor.getString(cursor.getColumnIndexOrThrow(secondColumn[0] as String))
            val i2 = Drawable.resolveOpacity(0, 0) + 1
            val thirdColumn = arrayOfNulls<Any>(1)
            decodeKeyed("", i2, thirdColumn)
            val s2 = cursor.getString(cursor.getColumnIndexOrThrow(thirdColumn[0] as String))
            // Thread priority is shifted before the sign is taken, so the count depends on the
            // calling thread's priority.
            val i4 = 1 - (Process.getThreadPriority(0) + 20 shr 6)
            val fourthColumn = arrayOfNulls<Any>(1)
            decodeKeyed("", i4, fourthColumn)
            val blob = cursor.getBlob(cursor.getColumnIndexOrThrow((fourthColumn[0] as String).intern()))
            val fifthColumn = arrayOfNulls<Any>(1)
            decodeShifted(true, "", intArrayOf(), fifthColumn)
            val blob1 = cursor.getBlob(cursor.getColumnIndexOrThrow((fifthColumn[0] as String).intern()))
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val i5 = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1
            val sixthColumn = arrayOfNulls<Any>(1)
            decodeKeyed("", i5, sixthColumn)
            val s3 = cursor.getString(cursor.getColumnIndexOrThrow(sixthColumn[0] as String))
            val values = StoredValues(s, s1, s2, blob, blob1, s3)
            // The same parity rule as in toContentValues applies: sequence 0 gives 73, which is
            // odd, so state becomes 73 and the record is returned.
            val i7 = sequence + 73
            state = i7 % 128
            if (i7 % 2 != 0) {
                return values
            }
            throw NullPointerException()
        }

        // Rebuilds a string from the shared char table: optional bit decoding, rotation, reversal and shift
        private fun decodeShifted(reverse: Boolean, text: String?, params: IntArray, out: Array<Any?>) {
            // The bytes of text act only as per-character bit flags in the optional decode step
            // below.
            val bytes = text?.let { (it as java.lang.String).getBytes("") }
            // The loop index lives in the shared field
            // EvidenceProvider.Companion.getConfirmationCodeSentAt, so the lock keeps concurrent
            // decodes from overwriting each other's position.
            val result = synchronized(EvidenceProvider.Companion.AccountDeactivationPayload) {
                val start = params[0]
                val length = params[1]
                val shift = params[2]
                val rotation = params[3]
                var cs = CharArray(length)
                // Copies length chars of the table from start; an out-of-range start or length
                // makes System.arraycopy throw.
                System.arraycopy(chars, start, cs, 0, length)
                if (bytes != null) {
                    val decoded = CharArray(length)
                    EvidenceProvider.Companion.getConfirmationCodeSentAt = 0
                    var previous = '\u0000'
                    while (true) {
                        var index = EvidenceProvider.Companion.getConfirmationCodeSentAt
                        if (index >= length) {
                            break
                        }
                        // Each output char is twice the input code plus the flag bit minus the
                        // previous output char; with input 65, flag 1 and previous 0 the result is
                        // 131, and that result becomes the next previous.
                        if (bytes[index].toInt() == 1) {
                            decoded[index] = ((cs[index].code shl 1) + 1 - previous.code).toChar()
                        } else {
                            decoded[index] = ((cs[index].code shl 1) - previous.code).toChar()
                        }
                        previous = decoded[index]
                        index++
                        EvidenceProvider.Companion.getConfirmationCodeSentAt = index
                    }
                    cs = decoded
                }
                // Rotates left by rotation: with length 5 the text abcde and rotation 2 becomes
                // cdeab, since the first two chars move to the tail.
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(cs, 0, copy, 0, length)
                    val rest = length - rotation
                    System.arraycopy(copy, 0, cs, rest, rotation)
                    System.arraycopy(copy, rotation, cs, 0, rest)
                }
                // Reverses the buffer after rotation, so the order of the two steps changes the
                // result.
                if (reverse) {
                    val reversed = CharArray(length)
                    EvidenceProvider.Companion.getConfirmationCodeSentAt = 0
                    while (true) {
                        var index = EvidenceProvider.Companion.getConfirmationCodeSentAt
                        if (index >= length) {
                            break
                        }
                        reversed[index] = cs[length - index - 1]
                        index++
                        EvidenceProvider.Companion.getConfirmationCodeSentAt = index
                    }
                    cs = reversed
                }
                // Subtracts shift from every char code last, after any bit decode, rotation and
                // reversal.
                if (shift > 0) {
                    EvidenceProvider.Companion.getConfirmationCodeSentAt = 0
                    while (true) {
                        var index = EvidenceProvider.Companion.getConfirmationCodeSentAt
                        if (index >= length) {
                            break
                        }
                        cs[index] = cs[index] - params[2]
                        index++
                        EvidenceProvider.Companion.getConfirmationCodeSentAt = index
                    }
                }
                String(cs)
            }
            out[0] = result
        }

        // XOR-decodes a string with the key; the first four chars only serve as the XOR pattern
        private fun decodeKeyed(text: String?, count: Int, out: Array<Any?>) {
            // A null text passes a null array to the helper.
            val cs = text?.toCharArray()
            // The lock guards the shared index fields on EvidenceMethod.Companion that the loop
            // uses as its counter and multiplier.
            val result = synchronized(EvidenceMethod.Companion.getId) {
                val decoded = EvidenceMethod.Companion.getConfirmationCodeSentAt(key, cs, count)
                // The loop starts at 4 because the first four chars are never rewritten and serve
                // as the repeating XOR pattern for all later positions.
                EvidenceMethod.Companion.getConfirmationCodeSentAt = 4
                while (true) {
                    var index = EvidenceMethod.Companion.getConfirmationCodeSentAt
                    if (index >= decoded.size) {
                        break
                    }
                    index -= 4
                    EvidenceMethod.Companion.getConfirmedAt = index
                    val position = EvidenceMethod.Companion.getConfirmationCodeSentAt
                    // Position p is XORed with char p % 4 and with (p - 4) * key, and the result
                    // is truncated to Int and then to Char; at position 5 the mask uses char 1 and
                    // 1 * key.
                    decoded[position] = (decoded[position].code.toLong()
                            xor decoded[position % 4].code.toLong()
                            xor EvidenceMethod.Companion.getConfirmedAt * key).toInt().toChar()
                    EvidenceMethod.Companion.getConfirmationCodeSentAt++
                }
                // Drops the four pattern chars, so the helper must return at least four chars or
                // the String constructor throws.
                String(decoded, 4, decoded.size - 4)
            }
            out[0] = result
        }
    }

    /**
     * Decodes the six column names once per instance; getConfirmedAt() and findById use them as
     * their query projection, so fromCursor can find the columns it reads.
     */
    init {
        val firstColumn = arrayOfNulls<Any>(1)
        decodeShifted(false, "", intArrayOf(), firstColumn)
        val column0 = (firstColumn[0] as String).intern()
        val secondColumn = arrayOfNulls<Any>(1)
        decodeShifted(true, "", intArrayOf(), secondColumn)
        val column1 = (secondColumn[0] as String).intern()
        val i = (ViewConfiguration.getTouchSlop() shr 8) + 1
        val thirdColumn = arrayOfNulls<Any>(1)
        decodeKeyed("", i, thirdColumn)
        val column2 = (thirdColumn[0] as String).intern()
        val i1 = 1 - TextUtils.getTrimmedLength("")
        val fourthColumn = arrayOfNulls<Any>(1)
        decodeKeyed("", i1, fourthColumn)
        val column3 = (fourthColumn[0] as String).intern()
        val i2 = 1 - Color.red(0)
        val fifthColumn = arrayOfNulls<Any>(1)
        decodeKeyed("", i2, fifthColumn)
        val column4 = (fifthColumn[0] as String).intern()
        // The modifier mask is narrowed to a byte and negated before it is used as the count.
        val i3 = -KeyEvent.getModifierMetaStateMask().toByte()
        val sixthColumn = arrayOfNulls<Any>(1)
        decodeKeyed("", i3, sixthColumn)
        val column5 = (sixthColumn[0] as String).intern()
        columns = arrayOf(column0, column1, column2, column3, column4, column5)
    }

    /**
     * Inserts the value after casting it to StoredValues, which throws ClassCastException for any
     * other type; returns false when the insert raises SQLException.
     */
    override fun getConfirmationCodeSentAt(value: Any?): Boolean {
        val i = sequence + 59
        state = i % 128
        val parity = i % 2
        val inserted = insert(value as StoredValues)
        val i2 = state + 87
        sequence = i2 % 128
        val parity2 = i2 % 2
        return inserted
    }

    /**
     * Returns the lookup only when state + 67 is even; otherwise it still runs findById and then
     * throws NullPointerException.
     */
    override fun getConfirmedAt(s: String): Any? {
        val i = state + 67
        sequence = i % 128
        if (i % 2 == 0) {
            return findById(s)
        }
        findById(s)
        throw NullPointerException()
    }

    /**
     * Casts to StoredValues and returns whether update changed at least one row.
     */
    override fun getId(value: Any?): Boolean {
        val i = sequence + 5
        state = i % 128
        val marker = if (i % 2 == 0) 90 else 81
        val updated = update(value as StoredValues)
        if (marker == 90) {
            val unused = 38 / 0
        }
        return updated
    }

    /**
     * Deletes rows that match the decoded selection, with s as its only argument.
     */
    override fun getConfirmationCodeSentAt(s: String): Boolean {
        val i = state + 9
        sequence = i % 128
        val parity = i % 2
        val db = database
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val i3 = -(if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
        val tableName = arrayOfNulls<Any>(1)
        decodeKeyed("", i3, tableName)
        val table = (tableName[0] as String).intern()
        val minVolume = AudioTrack.getMinVolume()
        val i4 = 1 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
        val selection = arrayOfNulls<Any>(1)
        decodeKeyed("", i4, selection)
        // Even after a row is deleted, the result is true only when state + 113 is even; no
        // matching row returns false.
        if (db.delete(table, (selection[0] as String).intern(), arrayOf(s)) != 0) {
            val i5 = state + 113
            sequence = i5 % 128
            return i5 % 2 == 0
        }
        return false
    }

    /**
     * Reads every row of the table with no selection or ordering and converts each through
     * fromCursor; use closes the cursor even if a conversion throws.
     */
    override fun getConfirmedAt(): List<StoredValues> {
        val list = ArrayList<StoredValues>()
        val db = database
        val i = 1 - TextUtils.getOffsetAfter("", 0)
        val tableName = arrayOfNulls<Any>(1)
        decodeKeyed("", i, tableName)
        db.query((tableName[0] as String).intern(), columns, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val i1 = state + 63
                sequence = i1 % 128
                val decoded = arrayOfNulls<Any>(1)
                decodeShifted(true, "", intArrayOf(), decoded)
                (decoded[0] as String).intern()
                list.add(fromCursor(cursor))
            }
        }
        val i1 = sequence + 11
        state = i1 % 128
        val parity = i1 % 2
        return list
    }

    /**
     * Returns the first row matching the decoded selection with s as its argument, or null when no
     * row matches.
     */
    fun findById(s: String): StoredValues? {
        val i = sequence + 43
        state = i % 128
        val parity = i % 2
        val db = database
        val i3 = 1 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
        val tableName = arrayOfNulls<Any>(1)
        decodeKeyed("", i3, tableName)
        val table = (tableName[0] as String).intern()
        val columnNames = columns
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val i4 = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1
        val selection = arrayOfNulls<Any>(1)
        decodeKeyed("", i4, selection)
        // The cursor is closed by use on every path, including the early return from inside the
        // lambda.
        db.query(table, columnNames, (selection[0] as String).intern(), arrayOf(s), null, null, null).use { cursor ->
            if (cursor.moveToFirst()) {
                // Any exception raised while converting the row is swallowed and null is returned,
                // so callers cannot tell a bad row from a missing one.
                try {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeShifted(true, "", intArrayOf(), decoded)
                    (decoded[0] as String).intern()
                    return fromCursor(cursor)
                } catch (e: Exception) {
                }
            }
        }
        val i5 = state + 117
        sequence = i5 % 128
        val parity2 = i5 % 2
        return null
    }

    /**
     * insertOrThrow raises SQLException on a constraint violation, which turns into false instead
     * of the -1 that insert would return.
     */
    private fun insert(values: StoredValues): Boolean {
        val i = sequence + 65
        state = i % 128
        val parity = i % 2
        val contentValues = toContentValues(values)
        try {
            val db = database
            val i3 = 1 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            val tableName = arrayOfNulls<Any>(1)
            decodeKeyed("", i3, tableName)
            db.insertOrThrow((tableName[0] as String).intern(), null, contentValues)
        } catch (e: SQLException) {
            return false
        }
        val i3 = state + 113
        sequence = i3 % 128
        val parity2 = i3 % 2
        return true
    }

    /**
     * Updates rows whose selection matches values.getId() with all six columns from
     * toContentValues.
     */
    private fun update(values: StoredValues): Boolean {
        val contentValues = toContentValues(values)
        val db = database
        val uptimeMillis = SystemClock.uptimeMillis()
        val i1 = if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1
        val tableName = arrayOfNulls<Any>(1)
        decodeKeyed("", i1, tableName)
        val table = (tableName[0] as String).intern()
        val i2 = Color.green(0) + 1
        val selection = arrayOfNulls<Any>(1)
        decodeKeyed("", i2, selection)
        // A count of zero means no row had that id, so the method reports false and does not fall
        // back to an insert.
        if (db.update(table, contentValues, (selection[0] as String).intern(), arrayOf(values.getId())) == 0) {
            return false
        }
        val i3 = state + 79
        val i4 = i3 % 128
        sequence = i4
        val parity = i3 % 2
        val i6 = i4 + 63
        state = i6 % 128
        val parity2 = i6 % 2
        return true
    }
}
