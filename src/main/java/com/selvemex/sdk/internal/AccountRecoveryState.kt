/*
 * Keeps a local SQLite database whose file name and every SQL statement exist only as encoded
 * text, decoded at runtime by decode from a shared character table and key. The nested helper
 * passes version 7 to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the
 * stored version is lower. Both entry points call private extension functions that each decode one
 * or more statements and run them with execSQL. Two companion counters, stateIndex and stateSlot,
 * are shared by all steps: each step rewrites one from the other modulo 128, and the parity of the
 * result chooses between parameter sets, so the order of calls affects later choices.
 */
package com.selvemex.sdk.internal

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.nio.ByteBuffer

/**
 * The private constructor means nothing outside the class can create an instance; it only groups
 * Success.
 */
internal class AccountRecoveryState private constructor() {
    /**
     * Opens the database under the name from databaseName, with no cursor factory. Calling
     * databaseName here is the first use of the companion, so its init block loads the string
     * table and key before any decoding.
     */
    @Suppress("DEPRECATION")
    internal class Success(context: Context) :
        SQLiteOpenHelper(context, databaseName(), null, 7) {

        /**
         * Runs once for a file with no stored version: three base statements, then the version 2
         * and 3 steps, in that order. SQLiteOpenHelper runs this inside a transaction, so an
         * exception from any execSQL rolls back all of them. In a fresh process where this is the
         * first call, stateSlot is 97, so stateIndex becomes (97 + 87) % 128 = 56 and then (97 +
         * 101) % 128 = 70 before the first statement.
         */
        override fun onCreate(db: SQLiteDatabase?) {
            var slot = stateSlot
            val i = slot + 87
            stateIndex = i % 128
            if (db != null) {
                slot += 101
                stateIndex = slot % 128
                db.createSchemaFirstStatement()
                db.createSchemaSecondStatement()
                db.createSchemaThirdStatement()
                db.applyVersion2Migration()
                db.applyVersion3Migration()
                val i3 = stateSlot + 39
                stateIndex = i3 % 128
                if (i3 % 2 != 0) {
                    50 / 0
                }
                return
            }
            // The null path only advances the counter and creates nothing.
            slot += 37
            stateIndex = slot % 128
        }

        /**
         * Applies every step whose threshold is above oldVersion, lowest first, so an upgrade from
         * version 4 runs only the blocks under 5, 6 and 7, while version 1 runs all six;
         * newVersion is never read. Like onCreate, this runs inside the helper's transaction.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            var slot = stateSlot
            val i = slot + 55
            var index = i % 128
            stateIndex = index
            if (db != null) {
                slot += 11
                stateIndex = slot % 128
                if (oldVersion < 2) {
                    db.applyVersion2Migration()
                }
                if (oldVersion < 3) {
                    db.applyVersion3Migration()
                }
                if (oldVersion < 4) {
                    applyVersion4Migration(db)
                }
                if (oldVersion < 5) {
                    db.applyVersion3Migration()
                }
                // Before this step and the next, stateSlot is rewritten from stateIndex, so the
                // parity tested here depends on every step already run in this upgrade.
                if (oldVersion < 6) {
                    val i4 = stateIndex + 11
                    stateSlot = i4 % 128
                    if (i4 % 2 == 0) {
                        db.applyVersion6Migration()
                        throw NullPointerException()
                    }
                    db.applyVersion6Migration()
                }
                if (oldVersion < 7) {
                    val i4 = stateIndex + 55
                    stateSlot = i4 % 128
                    if (i4 % 2 == 0) {
                        db.applyVersion7Migration()
                        throw NullPointerException()
                    }
                    db.applyVersion7Migration()
                }
                return
            }
            index += 67
            stateSlot = index % 128
        }

        companion object {
            // Encoded characters from which all SQL text and names are decoded
            private lateinit var stringTable: CharArray

            /**
             * Multiplied by each character's position inside decode; set by initStringTable, which
             * the init block calls before anything can decode.
             */
            private var stringKey = 0L

            // Rolling counters that select between the branches of the methods below
            private var stateIndex: Int = 0

            /**
             * Starts at 1, but the last line of the init block overwrites it, so after class
             * initialization it holds (0 + 97) % 128 = 97.
             */
            private var stateSlot: Int = 1

            /**
             * Runs when the companion is first touched. It loads the table and key before any
             * decode can run, and its final line sets stateSlot from stateIndex. The platform
             * getters in between only have their results discarded.
             */
            init {
                stateSlot = 1
                initStringTable()
                Color.green(0)
                ViewConfiguration.getGlobalActionKeyTimeout()
                MotionEvent.axisFromString("")
                android.os.Process.myTid()
                View.MeasureSpec.getSize(0)
                PointF.length(0.0f, 0.0f)
                KeyEvent.getMaxKeyCode()
                TextUtils.lastIndexOf("", '0', 0)
                TextUtils.indexOf("", '0', 0, 0)
                ViewConfiguration.getMaximumDrawingCacheSize()
                ViewConfiguration.getFadingEdgeLength()
                AudioTrack.getMinVolume()
                ViewConfiguration.getWindowTouchSlop()
                TextUtils.indexOf("", '0', 0, 0)
                KeyEvent.normalizeMetaState(0)
                ViewConfiguration.getJumpTapTimeout()
                ViewConfiguration.getScrollBarSize()
                KeyEvent.normalizeMetaState(0)
                Color.argb(0, 0, 0, 0)
                Gravity.getAbsoluteGravity(0, 0)
                TypedValue.complexToFloat(0)
                ViewConfiguration.getScrollBarFadeDuration()
                KeyEvent.getDeadChar(0, 0)
                KeyEvent.getModifierMetaStateMask()
                ViewConfiguration.getZoomControlsTimeout()
                ExpandableListView.getPackedPositionForChild(0, 0)
                View.MeasureSpec.getMode(0)
                ExpandableListView.getPackedPositionForChild(0, 0)
                SystemClock.elapsedRealtime()
                View.combineMeasuredStates(0, 0)
                KeyEvent.getDeadChar(0, 0)
                ViewConfiguration.getLongPressTimeout()
                ViewConfiguration.getMaximumFlingVelocity()
                ViewConfiguration.getTouchSlop()
                ViewConfiguration.getEdgeSlop()
                ViewConfiguration.getKeyRepeatTimeout()
                android.os.Process.getThreadPriority(0)
                ViewConfiguration.getJumpTapTimeout()
                Color.argb(0, 0, 0, 0)
                ViewConfiguration.getMaximumFlingVelocity()
                ViewConfiguration.getFadingEdgeLength()
                ViewConfiguration.getFadingEdgeLength()
                val i = stateIndex + 97
                stateSlot = i % 128
            }

            /**
             * Views the byte array as a char buffer, two bytes per char in ByteBuffer's default
             * big-endian order, copies 1578 chars into a new stringTable and then sets stringKey.
             * Both must be in place before the first decode.
             */
            @JvmStatic
            fun initStringTable() {
                val chars = CharArray(1578)
                ByteBuffer.wrap(""
                    .toByteArray(charset("ISO-8859-1"))).asCharBuffer().get(chars, 0, 1578)
                stringTable = chars
                stringKey = -3046459898993676191L
            }

            // Decodes `length` characters starting at `offset` of the string table into out[0]
            private fun decode(length: Int, key: Char, offset: Int, out: Array<Any?>) {
                // The whole loop holds DecoderState.lock because its index lives in the shared
                // DecoderState.position rather than a local; without the lock, two threads
                // decoding at once would overwrite each other's position.
                val result = synchronized(DecoderState.lock) {
                    val chars = CharArray(length)
                    DecoderState.position = 0
                    while (true) {
                        var index = DecoderState.position
                        if (index >= length) {
                            break
                        }
                        // Each char is table[offset + index] XOR (index * stringKey) XOR key,
                        // worked in 64 bits and cut to the low 16 by toInt().toChar(). At index 0
                        // the middle term is 0, so the first char is table[offset] XOR key. Long
                        // multiplication wraps silently, which the cut to 16 bits absorbs.
                        chars[index] = (stringTable[offset + index].code.toLong() xor index * stringKey xor key.code.toLong()).toInt().toChar()
                        index++
                        DecoderState.position = index
                    }
                    String(chars)
                }
                // The result is returned through out[0], so each caller casts it back to String.
                out[0] = result
            }

            private fun databaseName(): String {
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                // compareTo yields -1, 0 or 1, so the length is 12, 13 or 14.
                val length = elapsedCpuTime.compareTo(0L) + 13
                val maxVolume = AudioTrack.getMaxVolume()
                // The sign of the maximum volume (1, 0 or -1) minus one becomes the key; a
                // negative value wraps to the top of the 16-bit range when converted to Char.
                val key = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
                val offset = 7 - Drawable.resolveOpacity(0, 0)
                val out = arrayOfNulls<Any>(1)
                decode(length, key, offset, out)
                // intern returns the JVM's canonical copy, so repeated calls share one String
                // instance.
                return (out[0] as String).intern()
            }

            /**
             * The parity of stateIndex + 107 selects one of two parameter sets for decode. In the
             * fresh-process onCreate traced above, stateIndex is 70, so i is 177, stateSlot
             * becomes 49 and the odd branch runs.
             */
            private fun SQLiteDatabase.createSchemaFirstStatement() {
                val i = stateIndex + 107
                stateSlot = i % 128
                val odd = if (i % 2 == 0) 0 else 1
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val statement: Any?
                if (odd != 0) {
                    val key = (MotionEvent.axisFromString("") + 1).toChar()
                    val offset = 670 - TextUtils.indexOf("", '0', 0)
                    val out = arrayOfNulls<Any>(1)
                    decode(224 - elapsedRealtime.compareTo(0L), key, offset, out)
                    statement = out[0]
                } else {
                    val key = (1 - MotionEvent.axisFromString("")).toChar()
                    val offset = 13383 % TextUtils.indexOf("", '\u001d', 0)
                    val out = arrayOfNulls<Any>(1)
                    decode(26870 ushr elapsedRealtime.compareTo(1L), key, offset, out)
                    statement = out[0]
                }
                execSQL((statement as String).intern())
            }

            /**
             * Same pattern with stateIndex + 121; from stateIndex 70 that is 191, odd, so
             * stateSlot becomes 63 and the first branch runs.
             */
            private fun SQLiteDatabase.createSchemaSecondStatement() {
                val i = stateIndex + 121
                stateSlot = i % 128
                val statement: Any?
                if (i % 2 != 0) {
                    val length = ImageFormat.getBitsPerPixel(0) + 94
                    val key = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                    val offset = View.resolveSizeAndState(0, 0, 0) + 578
                    val out = arrayOfNulls<Any>(1)
                    decode(length, key, offset, out)
                    statement = out[0]
                } else {
                    val length = 40 - ImageFormat.getBitsPerPixel(0)
                    val key = (ViewConfiguration.getDoubleTapTimeout() % 97).toChar()
                    val offset = 31694 / View.resolveSizeAndState(0, 0, 1)
                    val out = arrayOfNulls<Any>(1)
                    decode(length, key, offset, out)
                    statement = out[0]
                }
                execSQL((statement as String).intern())
            }

            /**
             * Same pattern with stateIndex + 55; from stateIndex 70 that is 125, odd, so stateSlot
             * becomes 125 and the first branch runs. Color.red(0) is 0, so the key there is 60721.
             */
            private fun SQLiteDatabase.createSchemaThirdStatement() {
                val i = stateIndex + 55
                stateSlot = i % 128
                val statement: Any?
                if (i % 2 != 0) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val length = uptimeMillis.compareTo(0L) + 161
                    val key = (60721 - Color.red(0)).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val offset = packedPosition.compareTo(0L) + 416
                    val out = arrayOfNulls<Any>(1)
                    decode(length, key, offset, out)
                    statement = out[0]
                } else {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val length = 28494 shl uptimeMillis.compareTo(0L)
                    val key = (60721 / Color.red(1)).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(1)
                    val offset = 20366 shl packedPosition.compareTo(1L)
                    val out = arrayOfNulls<Any>(1)
                    decode(length, key, offset, out)
                    statement = out[0]
                }
                execSQL((statement as String).intern())
            }

            /**
             * Decodes and runs two statements in sequence, with no branch between them. It reads
             * stateSlot on entry to write stateIndex, then writes stateSlot from that stateIndex
             * at the end.
             */
            private fun SQLiteDatabase.applyVersion2Migration() {
                val i = stateSlot + 31
                stateIndex = i % 128
                val length = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 92
                val key = (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                val offset = (ViewConfiguration.getEdgeSlop() shr 16) + 894
                val out = arrayOfNulls<Any>(1)
                decode(length, key, offset, out)
                execSQL((out[0] as String).intern())
                val secondLength = TextUtils.indexOf("", '0', 0, 0) + 201
                val secondKey = (TextUtils.getTrimmedLength("") + 60457).toChar()
                val secondOffset = Color.red(0) + 986
                val secondOut = arrayOfNulls<Any>(1)
                decode(secondLength, secondKey, secondOffset, secondOut)
                // Runs only after the first statement has succeeded; if the first one throws
                // SQLException, this one is never decoded.
                execSQL((secondOut[0] as String).intern())
                val i6 = stateIndex + 19
                stateSlot = i6 % 128
                if (i6 % 2 == 0) {
                    36 / 0
                }
            }

            /**
             * Decodes and runs one statement. It is reached from onCreate and from both the
             * version 3 and version 5 checks in onUpgrade.
             */
            private fun SQLiteDatabase.applyVersion3Migration() {
                val i = stateSlot + 101
                stateIndex = i % 128
                val length = Color.blue(0) + 140
                val key = ((android.os.Process.myPid() shr 22) + 32687).toChar()
                val offset = (ViewConfiguration.getTapTimeout() shr 16) + 1186
                val out = arrayOfNulls<Any>(1)
                decode(length, key, offset, out)
                execSQL((out[0] as String).intern())
                val i4 = stateSlot + 95
                stateIndex = i4 % 128
                if (i4 % 2 != 0) {
                    31 / 0
                }
            }

            /**
             * Takes the database as a parameter rather than as a receiver, and runs four
             * statements in order. Three of them are built as decoded prefix + commonPart +
             * decoded suffix; the third is decoded whole.
             */
            private fun applyVersion4Migration(db: SQLiteDatabase) {
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val partLength = 17 - currentThreadTimeMillis.compareTo(-1L)
                val partKey = TextUtils.getOffsetAfter("", 0).toChar()
                val partOffset = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 21
                val partOut = arrayOfNulls<Any>(1)
                decode(partLength, partKey, partOffset, partOut)
                // Shared text inserted into three of the statements below
                val commonPart = (partOut[0] as String).intern()

                // The capacity only sizes the initial buffer; a longer statement still grows it.
                val builder = StringBuilder(216)
                val length1 = 27 - (ViewConfiguration.getPressedStateDuration() shr 16)
                val key1 = (16069 - View.combineMeasuredStates(0, 0)).toChar()
                val uptimeMillis = SystemClock.uptimeMillis()
                val offset1 = 38 - uptimeMillis.compareTo(0L)
                val out1 = arrayOfNulls<Any>(1)
                decode(length1, key1, offset1, out1)
                val builder1 = builder.append((out1[0] as String).intern()).append(commonPart)
                val length2 = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 173
                val key2 = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                val offset2 = Color.red(0) + 64
                val out2 = arrayOfNulls<Any>(1)
                decode(length2, key2, offset2, out2)
                // The first statement executes before the second is built, so if execSQL throws,
                // the later statements in this method are never decoded or run.
                db.execSQL(builder1.append((out2[0] as String).intern()).toString())

                val builder2 = StringBuilder(138)
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val length3 = elapsedRealtimeNanos.compareTo(0L) + 11
                val key3 = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                val offset3 = TextUtils.getOffsetBefore("", 0) + 237
                val out3 = arrayOfNulls<Any>(1)
                decode(length3, key3, offset3, out3)
                val builder3 = builder2.append((out3[0] as String).intern()).append(commonPart)
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val length4 = 111 - globalActionKeyTimeout.compareTo(0L)
                val key4 = (TextUtils.indexOf("", '0') + 7387).toChar()
                val offset4 = 249 - View.resolveSizeAndState(0, 0, 0)
                val out4 = arrayOfNulls<Any>(1)
                decode(length4, key4, offset4, out4)
                db.execSQL(builder3.append((out4[0] as String).intern()).toString())

                val globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout()
                val length5 = 29 - globalActionKeyTimeout1.compareTo(0L)
                val key5 = TextUtils.indexOf("", "", 0, 0).toChar()
                val offset5 = 359 - (KeyEvent.getMaxKeyCode() shr 16)
                val out5 = arrayOfNulls<Any>(1)
                decode(length5, key5, offset5, out5)
                // The only statement in this method that does not include commonPart.
                db.execSQL((out5[0] as String).intern())

                val builder4 = StringBuilder(45)
                val length6 = View.MeasureSpec.getSize(0) + 12
                val key6 = Gravity.getAbsoluteGravity(0, 0).toChar()
                val offset6 = 387 - Color.red(0)
                val out6 = arrayOfNulls<Any>(1)
                decode(length6, key6, offset6, out6)
                val builder5 = builder4.append((out6[0] as String).intern()).append(commonPart)
                // '0' has no mirror character, so getMirror returns it unchanged (code 48), giving
                // a length of 48 - 31 = 17.
                val length7 = AndroidCharacter.getMirror('0').code - 31
                val key7 = ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 30603).toChar()
                val offset7 = 398 - android.os.Process.getGidForName("")
                val out7 = arrayOfNulls<Any>(1)
                decode(length7, key7, offset7, out7)
                db.execSQL(builder5.append((out7[0] as String).intern()).toString())

                // Reads stateSlot, which this method never writes, and sets stateIndex; the
                // counters are not touched before this point.
                val i16 = stateSlot + 13
                stateIndex = i16 % 128
                if (i16 % 2 == 0) {
                    return
                }
                throw NullPointerException()
            }

            /**
             * Decodes and runs one statement, reached from onUpgrade for stored versions below 6.
             * It writes only stateSlot, so both parity values come from the same stateIndex: with
             * stateIndex 10, for example, they are 73 and then 65.
             */
            private fun SQLiteDatabase.applyVersion6Migration() {
                val i = stateIndex + 63
                stateSlot = i % 128
                val length = 56 - KeyEvent.keyCodeFromString("")
                val key = (View.MeasureSpec.getMode(0) + 12).toChar()
                val offset = View.MeasureSpec.getSize(0) + 1326
                val out = arrayOfNulls<Any>(1)
                decode(length, key, offset, out)
                execSQL((out[0] as String).intern())
                val i4 = stateIndex + 55
                stateSlot = i4 % 128
                if (i4 % 2 != 0) {
                    return
                }
                throw NullPointerException()
            }

            /**
             * Decodes and runs one statement for stored versions below 7. It writes stateSlot on
             * entry and stateIndex from it at the end, with no branch.
             */
            private fun SQLiteDatabase.applyVersion7Migration() {
                val i = stateIndex + 21
                stateSlot = i % 128
                val length = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 52
                val key = View.getDefaultSize(0, 0).toChar()
                val offset = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1382
                val out = arrayOfNulls<Any>(1)
                decode(length, key, offset, out)
                execSQL((out[0] as String).intern())
                val i4 = stateSlot + 61
                stateIndex = i4 % 128
            }
        }
    }
}
