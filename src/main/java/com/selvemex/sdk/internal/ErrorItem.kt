/*
 * Stores RemoteServiceError records in one SQLite table. ErrorItem's Address overrides hand off to
 * private insert, lookup, delete and list helpers, and the companion converts between rows and
 * objects through toValues and readError. Table and column names are rebuilt at run time by
 * decodeXor and flatMap, and each of the two decoders guards its own scratch state with a lock.
 * Most methods advance the two static counters flowCounter and flowState, which all instances
 * share. Each exit depends on the parity of the value just computed, so a result depends on the
 * calls made before it anywhere in the process.
 */
package com.selvemex.sdk.internal

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import db.CursorReader
import com.selvemex.sdk.internal.`SelvemexSDKError$RemoteServiceError` as RemoteServiceError

class ErrorItem(database: SQLiteDatabase) : Address<RemoteServiceError> {

    private val database = database
    /**
     * Projection of seven column names, built once in init and passed to both queries, so the list
     * and the lookup read the same columns.
     */
    private val columns: Array<String?>

    init {
        // The seven slots are filled in order before the array is published to columns.
        val names = arrayOfNulls<String>(7)
        // intern() makes each decoded name a canonical instance, so every ErrorItem shares the
        // same strings.
        names[0] = flatMap(
            AndroidCharacter.getMirror('0').code - 46,
            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 210,
            true,
            "",
            TextUtils.getOffsetBefore("", 0) + 1
        ).intern()
        names[1] = decodeXor(
            12 - TypedValue.complexToFloat(0).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
            (Process.myTid() shr 22).toChar(),
            View.MeasureSpec.makeMeasureSpec(0, 0)
        ).intern()
        names[2] = decodeXor(
            7 - SystemClock.elapsedRealtime().compareTo(0L),
            (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
            12 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
        ).intern()
        names[3] = flatMap(
            11 - TextUtils.getOffsetBefore("", 0),
            KeyEvent.keyCodeFromString("") + 212,
            true,
            "",
            (KeyEvent.getMaxKeyCode() shr 16) + 3
        ).intern()
        names[4] = flatMap(
            TextUtils.indexOf("", "", 0, 0) + 6,
            TextUtils.indexOf("", '0', 0, 0) + 217,
            true,
            "",
            View.resolveSize(0, 0) + 3
        ).intern()
        names[5] = flatMap(
            5 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            214 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
            true,
            "",
            3 - TextUtils.indexOf("", "")
        ).intern()
        names[6] = decodeXor(
            TextUtils.indexOf("", '0') + 6,
            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
            18 - TextUtils.indexOf("", "", 0, 0)
        ).intern()
        columns = names
    }

    /**
     * Inserts the item through insertError. On a first call flowState is 1, so step is 50 and
     * flowCounter becomes 50, which is even, so the insert result is returned. With an odd step
     * the row is still inserted before the NullPointerException is thrown.
     */
    override fun getConfirmationCodeSentAt(item: RemoteServiceError): Boolean {
        val step = flowState + 49
        flowCounter = step % 128
        if (step % 2 == 0) {
            return insertError(item)
        }
        insertError(item)
        throw NullPointerException()
    }

    /**
     * Looks up one error by id. Starting from flowCounter 0, step is 69, which is odd, so
     * fetchError's result is returned. On the even branch the lookup still runs and its result is
     * dropped.
     */
    override fun getConfirmedAt(id: String): RemoteServiceError? {
        val step = flowCounter + 69
        flowState = step % 128
        if (step % 2 != 0) {
            return fetchError(id)
        }
        fetchError(id)
        throw NullPointerException()
    }

    /**
     * updateError runs before the parity test, so its counter changes, and any exception it
     * throws, happen whichever branch follows. From flowState 1, step is 124, which is even, so
     * updateError's result is returned.
     */
    override fun getId(item: RemoteServiceError): Boolean {
        val step = flowState + 123
        flowCounter = step % 128
        val updated = updateError(item)
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return updated
    }

    /**
     * Deletes the rows that match the id. The id is bound through whereArgs instead of being
     * written into the clause.
     */
    override fun getConfirmationCodeSentAt(id: String): Boolean {
        val step = flowCounter + 43
        flowState = step % 128
        val database = database
        val table = flatMap(
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 4,
            221 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
            true,
            "",
            4 - (KeyEvent.getMaxKeyCode() shr 16)
        ).intern()
        val whereClause = decodeXor(
            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 8,
            (16976 - SystemClock.uptimeMillis().compareTo(0L)).toChar(),
            TextUtils.lastIndexOf("", '0', 0) + 137
        ).intern()
        val whereArgs = arrayOf(id)
        val count = database.delete(table, whereClause, whereArgs)
        // Any nonzero count, including more than one deleted row, is a hit, and the reply then
        // follows the parity of flowCounter + 115. Zero rows gives false without further counter
        // changes.
        if (count != 0) {
            val nextState = flowCounter + 115
            flowState = nextState % 128
            return nextState % 2 != 0
        }
        return false
    }

    /**
     * Selection and orderBy are null, so every row of the table is read, in no guaranteed order.
     */
    override fun getConfirmedAt(): List<RemoteServiceError> {
        val list = mutableListOf<RemoteServiceError>()
        val database = database
        val table = flatMap(
            5 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
            222 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            true,
            "",
            3 - ImageFormat.getBitsPerPixel(0)
        ).intern()
        val columns = columns
        val selection = null
        val selectionArgs = null
        val groupBy = null
        val having = null
        val orderBy = null
        // use closes the cursor even if readError throws partway through the loop, and the partly
        // built list is then dropped.
        database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy).use {
            while (it.moveToNext()) {
                val step = flowCounter + 67
                flowState = step % 128
                // Decoded and discarded before each row is read
                flatMap(
                    1 - TextUtils.lastIndexOf("", '0'),
                    Color.blue(0) + 219,
                    false,
                    "",
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1
                ).intern()
                list.add(readError(it))
            }
        }
        // The list is returned only when flowState + 21 is even. An empty table still reaches this
        // check.
        val nextState = flowState + 21
        flowCounter = nextState % 128
        if (nextState % 2 == 0) {
            return list
        }
        throw NullPointerException()
    }

    private fun fetchError(id: String): RemoteServiceError? {
        val step = flowCounter + 43
        flowState = step % 128
        val database = database
        val table = flatMap(
            4 - Drawable.resolveOpacity(0, 0),
            (Process.myTid() shr 22) + 222,
            true,
            "",
            4 - TextUtils.getTrimmedLength("")
        ).intern()
        val columns = columns
        val selection = decodeXor(
            TextUtils.indexOf("", '0', 0, 0) + 8,
            (56604 - AudioTrack.getMinVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }).toChar(),
            29 - Color.green(0)
        ).intern()
        val selectionArgs = arrayOf(id)
        // Only the first matching row is read, and any further matches are ignored.
        val item = database.query(table, columns, selection, selectionArgs, null, null, null).use {
            if (it.moveToFirst()) {
                // Any exception from readError, including the one its own parity check throws, is
                // swallowed here. The caller then sees null, as if no row had matched.
                try {
                    // Decoded and discarded before the row is read
                    flatMap(
                        Color.argb(0, 0, 0, 0) + 2,
                        Process.getElapsedCpuTime().compareTo(0L) + 218,
                        false,
                        "",
                        Gravity.getAbsoluteGravity(0, 0) + 1
                    ).intern()
                    return@use readError(it)
                } catch (exception: Exception) {
                }
            }
            null
        }
        // The found and not-found paths advance flowCounter from flowState by different amounts,
        // 87 and 11.
        if (item != null) {
            val nextState = flowState + 87
            flowCounter = nextState % 128
            return item
        }
        val nextState = flowState + 11
        flowCounter = nextState % 128
        return null
    }

    private fun insertError(item: RemoteServiceError): Boolean {
        // toValues is called outside the try, so an exception from it reaches the caller rather
        // than being reported as false.
        val values = toValues(item)
        try {
            val database = database
            val table = flatMap(
                52 - AndroidCharacter.getMirror('0').code,
                222 - TextUtils.indexOf("", ""),
                true,
                "",
                -16777212 - Color.rgb(0, 0, 0)
            ).intern()
            val nullColumnHack = null
            // insertOrThrow raises SQLException when the insert fails, and that becomes false with
            // the counters left untouched.
            database.insertOrThrow(table, nullColumnHack, values)
        } catch (exception: SQLException) {
            return false
        }
        // Both counters move only after a successful insert. On a first insert flowState is 1, so
        // flowCounter becomes 46 and nextState is 103, which is odd, so true is returned.
        val step = flowState + 45
        flowCounter = step % 128
        val nextState = flowCounter + 57
        flowState = nextState % 128
        return nextState % 2 != 0
    }

    companion object {
        // Counters driving the parity checks that guard each method's exit
        private var flowCounter = 0
        /**
         * flowState starts at 1 and flowCounter at 0, and these fix the parities that the first
         * calls see.
         */
        private var flowState = 1
        /**
         * Subtracted from every character in flatMap after the caller's offset has been added.
         */
        private val charShift = 109
        private val xorChars = charArrayOf()
        /**
         * Multiplied by the character position in decodeXor, so position 0 is masked only by the
         * mask character.
         */
        private val xorKey = 2607299574063810437L

        private fun readError(cursor: Cursor): RemoteServiceError {
            // Fields are read by column name, not by position, so the order of names in the
            // projection does not matter here.
            val id: String = CursorReader.readString(
                flatMap(
                    TextUtils.lastIndexOf("", '0') + 3,
                    KeyEvent.keyCodeFromString("") + 211,
                    true,
                    "",
                    AudioTrack.getMinVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 1
                ),
                cursor
            )
            val name: String = CursorReader.readString(
                decodeXor(
                    12 - Color.alpha(0),
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                    View.MeasureSpec.getMode(0)
                ),
                cursor
            )
            val type: String = CursorReader.readString(
                decodeXor(
                    6 - Gravity.getAbsoluteGravity(0, 0),
                    Gravity.getAbsoluteGravity(0, 0).toChar(),
                    KeyEvent.keyCodeFromString("") + 12
                ),
                cursor
            )
            val title: String = CursorReader.readString(
                flatMap(
                    11 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    TextUtils.indexOf("", "", 0) + 212,
                    true,
                    "",
                    View.MeasureSpec.makeMeasureSpec(0, 0) + 3
                ),
                cursor
            )
            // The blob columns use getColumnIndexOrThrow, which throws IllegalArgumentException
            // when the name is missing from the cursor.
            val payload: ByteArray = cursor.getBlob(
                cursor.getColumnIndexOrThrow(
                    flatMap(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 6,
                        216 - View.resolveSize(0, 0),
                        true,
                        "",
                        3 - TypedValue.complexToFraction(0, 0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }
                    ).intern()
                )
            )
            val description: String = CursorReader.readString(
                flatMap(
                    5 - TextUtils.getOffsetBefore("", 0),
                    213 - View.resolveSizeAndState(0, 0, 0),
                    true,
                    "",
                    ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 4
                ),
                cursor
            )
            val details: ByteArray = cursor.getBlob(
                cursor.getColumnIndexOrThrow(
                    decodeXor(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 5,
                        (1 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                        18 - TextUtils.getOffsetBefore("", 0)
                    ).intern()
                )
            )
            // Argument order follows RemoteServiceError's parameters, with both blobs in the same
            // positions that toValues fills from them.
            val item = RemoteServiceError(id, name, type, title, payload, description, details)
            // The item is returned only when flowState + 47 is even. fetchError catches the odd
            // case and reports null, while the list query lets it propagate.
            val step = flowState + 47
            flowCounter = step % 128
            if (step % 2 == 0) {
                return item
            }
            throw NullPointerException()
        }

        private fun toValues(item: RemoteServiceError): ContentValues {
            // Each put pairs a decoded column name with one field of the item. readError reads the
            // same seven fields, so both lists must change together.
            val values = ContentValues()
            values.put(
                flatMap(
                    TextUtils.lastIndexOf("", '0') + 3,
                    AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 210,
                    true,
                    "",
                    TextUtils.getTrimmedLength("") + 1
                ).intern(),
                item.id
            )
            values.put(
                decodeXor(
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 12,
                    Gravity.getAbsoluteGravity(0, 0).toChar(),
                    ViewConfiguration.getScrollBarSize() shr 8
                ).intern(),
                item.name
            )
            values.put(
                decodeXor(
                    6 - TextUtils.getOffsetBefore("", 0),
                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 12
                ).intern(),
                item.type
            )
            values.put(
                flatMap(
                    11 - (ViewConfiguration.getTouchSlop() shr 8),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 212,
                    true,
                    "",
                    4 - Process.getElapsedCpuTime().compareTo(0L)
                ).intern(),
                item.title
            )
            // payload and details go in as byte arrays and are read back with getBlob.
            values.put(
                flatMap(
                    6 - TypedValue.complexToFloat(0).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
                    (ViewConfiguration.getTapTimeout() shr 16) + 216,
                    true,
                    "",
                    3 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                ).intern(),
                item.payload
            )
            values.put(
                flatMap(
                    (KeyEvent.getMaxKeyCode() shr 16) + 5,
                    (Process.myPid() shr 22) + 213,
                    true,
                    "",
                    (KeyEvent.getMaxKeyCode() shr 16) + 3
                ).intern(),
                item.description
            )
            values.put(
                decodeXor(
                    5 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    TextUtils.getOffsetBefore("", 0).toChar(),
                    (ViewConfiguration.getTapTimeout() shr 16) + 18
                ).intern(),
                item.details
            )
            // The values are returned only when flowCounter + 93 is odd, that is, when flowCounter
            // is even.
            val step = flowCounter + 93
            flowState = step % 128
            if (step % 2 != 0) {
                return values
            }
            throw NullPointerException()
        }

        // Reports false for every item
        private fun updateError(item: RemoteServiceError): Boolean {
            // Only the counters change here. Traced from getId on a first call, flowCounter 124
            // gives flowState 243 % 128 = 115. nextState is then 182, which is even, so false is
            // returned and flowCounter becomes 54.
            val step = flowCounter + 119
            flowState = step % 128
            val nextState = flowState + 67
            flowCounter = nextState % 128
            if (nextState % 2 == 0) {
                return false
            }
            throw ArithmeticException("/ by zero")
        }

        // Decodes a string by XOR-ing a slice of xorChars with a position-dependent key
        private fun decodeXor(length: Int, mask: Char, start: Int): String {
            // The loop index lives in the shared field CursorColumns.index, so the lock keeps
            // concurrent decodes from overwriting each other's position.
            synchronized(CursorColumns.lock) {
                val chars = CharArray(length)
                CursorColumns.index = 0
                while (CursorColumns.index < length) {
                    val index = CursorColumns.index
                    // Each output char is the source char XOR position times xorKey XOR the mask,
                    // cut to its low 16 bits. Reads run from start to start + length - 1, so that
                    // slice must exist in xorChars.
                    chars[index] = (xorChars[start + index].code.toLong() xor (index * xorKey) xor mask.code.toLong()).toInt().toChar()
                    CursorColumns.index = index + 1
                }
                return String(chars)
            }
        }

        // Decodes a string by shifting each char, then optionally rotating and reversing it
        private fun flatMap(length: Int, offset: Int, reverse: Boolean, key: String?, offset2: Int): String {
            // A null key makes the !! below throw NullPointerException on the first character
            // whenever length is positive.
            val encoded = key?.toCharArray()
            synchronized(ShiftDecoderState.lock) {
                var decoded = CharArray(length)
                ShiftDecoderState.index = 0
                while (ShiftDecoderState.index < length) {
                    ShiftDecoderState.current = encoded!![ShiftDecoderState.index]
                    // The net shift is offset minus charShift, so an offset of 212 moves each code
                    // by 103, with Char arithmetic wrapping within 16 bits.
                    decoded[ShiftDecoderState.index] = (ShiftDecoderState.current.code + offset).toChar()
                    val position = ShiftDecoderState.index
                    decoded[position] = decoded[position] - charShift
                    ShiftDecoderState.index = position + 1
                }
                // A positive offset2 rotates the array left by that many places: with length 5 and
                // offset2 of 2, abcde becomes cdeab. An offset2 larger than length makes arraycopy
                // throw.
                if (offset2 > 0) {
                    ShiftDecoderState.rotation = offset2
                    val current = CharArray(length)
                    System.arraycopy(decoded, 0, current, 0, length)
                    val rotation = ShiftDecoderState.rotation
                    System.arraycopy(current, 0, decoded, length - rotation, rotation)
                    val rotationAgain = ShiftDecoderState.rotation
                    System.arraycopy(current, rotationAgain, decoded, 0, length - rotationAgain)
                }
                // Reversal comes after rotation, so cdeab from the example above would come out as
                // baedc.
                if (reverse) {
                    val current = CharArray(length)
                    ShiftDecoderState.index = 0
                    while (ShiftDecoderState.index < length) {
                        val index = ShiftDecoderState.index
                        current[index] = decoded[length - index - 1]
                        ShiftDecoderState.index = index + 1
                    }
                    decoded = current
                }
                return String(decoded)
            }
        }
    }
}
