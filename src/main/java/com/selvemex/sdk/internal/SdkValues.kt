/*
 * Holds a confirmation time, an id, a payload, two byte arrays and a label, and returns each
 * through an accessor. Each accessor also steps the companion counters `slot` and `sequence`
 * modulo 128. `digest2`, `payload` and `confirmedAt` check the parity of a stepped value and throw
 * instead of returning, so whether they succeed depends on the counters left by earlier calls on
 * any instance. `toString` joins the field values with prefixes and a suffix produced by the
 * companion's two decoders, which read shared tables under locks.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.camera.camera2.internal.q0_2
import androidx.camera.core.processing.g_2
import androidx.emoji2.text.flatbuffer.b_2
import com.selvemex.sdk.ErrorUtils
import kotlin.math.sign

class SdkValues(
    private val confirmedAt: String,
    private val id: String,
    private val payload: String,
    private val digest1: ByteArray,
    private val digest2: ByteArray,
    private var label: String,
) {
    /**
     * Companion state is shared by every instance. The counters are plain static fields written by
     * the accessors without a lock; only the two decoders synchronize.
     */
    companion object {
        // Counters stepped by the accessors; an unexpected parity makes them throw
        private var slot: Int = 1
        private var sequence: Int = 0
        /**
         * `decodeXor` reads `keyChars[offset + index]`, so this array must hold at least `offset +
         * length` characters or the call throws `ArrayIndexOutOfBoundsException`.
         */
        private var keyChars = charArrayOf()
        /**
         * Multiplied by the character position in `decodeXor`, so position 0 gets no contribution
         * from it.
         */
        private var mask: Long = 8791868546490288397L
        /**
         * Used as the grid width in `decodePairs`: code / width gives the row and code % width
         * gives the column of a table cell.
         */
        private var divisor: Char = 6.toChar()
        /**
         * Flattened grid read at `row * width + column` by `decodePairs`.
         */
        private var alphabet = charArrayOf()

        // Decodes a string by XOR-ing key characters with a position-dependent mask
        private fun decodeXor(length: Int, key: Char, offset: Int): String =
            synchronized(XorDecodeState.lock) {
                // Each output character is the key character at offset+index XOR index*mask XOR
                // `key`, cut to 16 bits by `toInt().toChar()`.
                val chars = CharArray(length)
                // The loop index lives in shared `XorDecodeState` rather than a local, which is
                // why the whole loop runs under its lock and starts by resetting it.
                XorDecodeState.index = 0
                while (true) {
                    var index = XorDecodeState.index
                    if (index >= length) {
                        break
                    }
                    chars[index] = (keyChars[offset + index].code.toLong() xor
                            (index * mask) xor
                            key.code.toLong()).toInt().toChar()
                    index++
                    XorDecodeState.index = index
                }
                String(chars)
            }

        // Decodes a string stored as character pairs looked up in the alphabet table
        private fun decodePairs(shift: Byte, length: Int, source: String): String {
            // `length` is taken from the parameter, not from `source`, so `source` must hold at
            // least `length` characters.
            val chars = source.toCharArray()
            return synchronized(PairDecodeState.lock) {
                val table = alphabet
                val width = divisor.code
                val decoded = CharArray(length)
                val pairedLength: Int
                // For an odd length the last character is decoded alone by subtracting `shift`,
                // and pairs cover the rest; for length 5, index 4 is done here and the pairs are
                // (0,1) and (2,3).
                if (length % 2 != 0) {
                    pairedLength = length - 1
                    decoded[pairedLength] = (chars[pairedLength].code - shift).toChar()
                } else {
                    pairedLength = length
                }
                if (pairedLength > 1) {
                    PairDecodeState.index = 0
                    while (true) {
                        val index = PairDecodeState.index
                        if (index >= pairedLength) {
                            break
                        }
                        PairDecodeState.first = chars[index]
                        PairDecodeState.second = chars[PairDecodeState.index + 1]
                        // Two equal characters skip the table and are each just shifted back.
                        if (PairDecodeState.first == PairDecodeState.second) {
                            decoded[PairDecodeState.index] = (PairDecodeState.first.code - shift).toChar()
                            decoded[PairDecodeState.index + 1] = (PairDecodeState.second.code - shift).toChar()
                        } else {
                            // Width 6 and code 14 give row 2, column 2.
                            PairDecodeState.firstRow = PairDecodeState.first.code / width
                            PairDecodeState.firstColumn = PairDecodeState.first.code % width
                            PairDecodeState.secondRow = PairDecodeState.second.code / width
                            PairDecodeState.secondColumn = PairDecodeState.second.code % width
                            val firstIndex: Int
                            val secondIndex: Int
                            // Same column: only the rows are replaced, and the columns are kept.
                            if (PairDecodeState.firstColumn == PairDecodeState.secondColumn) {
                                PairDecodeState.firstRow = g_2.a(PairDecodeState.firstRow, width, 1, width)
                                PairDecodeState.secondRow = g_2.a(PairDecodeState.secondRow, width, 1, width)
                                firstIndex = PairDecodeState.firstRow * width + PairDecodeState.firstColumn
                                secondIndex = PairDecodeState.secondRow * width + PairDecodeState.secondColumn
                            } else if (PairDecodeState.firstRow == PairDecodeState.secondRow) {
                                PairDecodeState.firstColumn = g_2.a(PairDecodeState.firstColumn, width, 1, width)
                                PairDecodeState.secondColumn = g_2.a(PairDecodeState.secondColumn, width, 1, width)
                                firstIndex = PairDecodeState.firstRow * width + PairDecodeState.firstColumn
                                secondIndex = PairDecodeState.secondRow * width + PairDecodeState.secondColumn
                            } else {
                                // Different row and column: each character takes the other's
                                // column. Cells (1,0) and (2,3) at width 6 become indices 9 and
                                // 12.
                                firstIndex = PairDecodeState.firstRow * width + PairDecodeState.secondColumn
                                secondIndex = PairDecodeState.secondRow * width + PairDecodeState.firstColumn
                            }
                            val pairIndex = PairDecodeState.index
                            decoded[pairIndex] = table[firstIndex]
                            decoded[pairIndex + 1] = table[secondIndex]
                        }
                        PairDecodeState.index += 2
                    }
                }
                // Every character, including the ones decoded only by `shift`, gets this final
                // fixed XOR.
                for (i in 0 until length) {
                    decoded[i] = (decoded[i].code xor 0x359a).toChar()
                }
                String(decoded)
            }
        }
    }

    /**
     * Returns only when `sequence` is even (sequence 0 gives 9, which is odd). Otherwise it throws
     * `NullPointerException`. It leaves `sequence` unchanged.
     */
    fun digest2(): ByteArray {
        val i = sequence + 9
        slot = i % 128
        if (i % 2 != 0) {
            return digest2
        }
        throw NullPointerException()
    }

    /**
     * Always returns. `slot` is written twice, and the final value is (sequence + 29) % 128.
     */
    fun digest1(): ByteArray {
        val current = sequence
        slot = (current + 97) % 128
        val result = digest1
        slot = (current + 29) % 128
        return result
    }

    /**
     * `next` has the same parity as `sequence` + 142, so this returns only for an even `sequence`.
     * With sequence 0, slot becomes 41, next is 142 and sequence becomes 14.
     */
    fun payload(): String {
        val i = sequence + 41
        slot = i % 128
        val result = payload
        val next = slot + 101
        sequence = next % 128
        if (next % 2 == 0) {
            return result
        }
        throw NullPointerException()
    }

    /**
     * Always returns and moves `sequence` forward by 64 modulo 128, for example from 0 to 64 or
     * from 64 to 0.
     */
    fun label(): String {
        val i = sequence + 23
        slot = i % 128
        val result = label
        sequence = (slot + 41) % 128
        return result
    }

    /**
     * Always returns and changes only `slot`.
     */
    fun id(): String {
        val current = sequence
        slot = (current + 21) % 128
        val result = id
        slot = (current + 23) % 128
        return result
    }

    /**
     * Returns only when `sequence` is even; otherwise it throws an `ArithmeticException`.
     */
    fun confirmedAt(): String {
        val i = sequence + 7
        slot = i % 128
        if (i % 2 != 0) {
            return confirmedAt
        }
        throw ArithmeticException("/ by zero")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SdkValues) {
            slot = (sequence + 109) % 128
            return false
        }
        // Fields are compared in declaration order, and each early mismatch also steps one of the
        // counters before returning false.
        if (confirmedAt != other.confirmedAt) {
            sequence = (slot + 119) % 128
            return false
        }
        if (id != other.id) {
            slot = (sequence + 61) % 128
            return false
        }
        if (payload != other.payload) {
            sequence = (slot + 23) % 128
            return false
        }
        if (digest1 !== other.digest1) {
            val i = slot + 11
            sequence = i % 128
            return i % 2 != 0
        }
        if (digest2 !== other.digest2) {
            return false
        }
        return label == other.label
    }

    /**
     * The hash of `confirmedAt` times 31 seeds a chain through `id`, `payload` and both arrays,
     * and the hash of `label` is added last.
     */
    override fun hashCode(): Int {
        sequence = (slot + 13) % 128
        val start = confirmedAt.hashCode() * 31
        val withId = q0_2.j(id, start, 31)
        val withPayload = q0_2.j(payload, withId, 31)
        val withDigest1 = androidx.emoji2.text.flatbuffer.a.c(digest1, withPayload, 31)
        val withDigest2 = androidx.emoji2.text.flatbuffer.a.c(digest2, withDigest1, 31)
        val result = label.hashCode() + withDigest2
        // `next` has the parity of `slot` + 104, so this returns only when `slot` is odd. The
        // starting slot 1 gives sequence 14 and next 105.
        val next = sequence + 91
        slot = next % 128
        if (next % 2 != 0) {
            return result
        }
        throw NullPointerException()
    }

    override fun toString(): String {
        // Arrays are shown by content, such as "[1, 2]", not by identity.
        val digest1Text = digest1.contentToString()
        val digest2Text = digest2.contentToString()
        // 201 is only the starting capacity; the builder grows if the text is longer.
        val sb = StringBuilder(201)
        // Each prefix is decoded with `decodePairs` from arguments built from platform calls on
        // fixed inputs, and most are interned before appending.
        val confirmedAtPrefix = decodePairs(
            (12 - View.combineMeasuredStates(0, 0)).toByte(),
            26 - ExpandableListView.getPackedPositionType(0L),
            "",
        )
        sb.append(confirmedAtPrefix.intern())
        sb.append(confirmedAt)
        val idPrefix = decodePairs(
            (18 - ViewConfiguration.getGlobalActionKeyTimeout().sign).toByte(),
            9 - android.os.Process.getElapsedCpuTime().sign,
            "",
        )
        sb.append(idPrefix.intern())
        sb.append(id)
        val payloadPrefix = decodePairs(
            ((android.os.Process.myPid() shr 22) + 72).toByte(),
            15 - TextUtils.indexOf("", '0', 0, 0),
            "",
        )
        ErrorUtils.appendInterned(payloadPrefix, sb, payload)
        val digest1Prefix = decodePairs(
            (3 - TextUtils.lastIndexOf("", '0', 0, 0)).toByte(),
            TextUtils.getTrimmedLength("") + 25,
            "",
        )
        sb.append(digest1Prefix.intern())
        sb.append(digest1Text)
        val length = PointF.length(0.0f, 0.0f)
        val digest2Prefix = decodePairs(
            ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 20).toByte(),
            20 - (ViewConfiguration.getLongPressTimeout() shr 16),
            "",
        )
        ErrorUtils.appendInterned(digest2Prefix, sb, digest2Text)
        val labelPrefix = decodePairs(
            (Color.rgb(0, 0, 0) + 16777260).toByte(),
            9 - (android.os.Process.myPid() shr 22),
            "",
        )
        val withLabel = sb.append(labelPrefix.intern()).append(label)
        val complexValue = TypedValue.complexToFloat(0)
        // The closing text comes from `decodeXor` instead, so it depends on `keyChars` and `mask`.
        val suffix = decodeXor(
            (ViewConfiguration.getEdgeSlop() shr 16) + 1,
            (54716 - Color.red(0)).toChar(),
            (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 13,
        )
        val result = b_2.e(suffix, withLabel)
        // `toString` also advances `sequence`, so logging or printing an instance changes which
        // accessors throw afterwards.
        sequence = (slot + 101) % 128
        return result
    }
}
