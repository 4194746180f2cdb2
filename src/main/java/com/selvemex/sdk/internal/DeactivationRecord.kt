/*
 * Holds two strings and exposes them as a record: getId returns the first constructor value and
 * getConfirmedAt returns the second, while equals and hashCode are built from those two getters.
 * toString joins text produced by decode with both values and passes the builder to b_2.e. Every
 * override also advances the companion counters seed and index modulo 128, so they are shared by
 * all instances and are updated without a lock. decode does its work in fields of
 * StringCipherState and holds StringCipherState.lock while it does so.
 */
package com.selvemex.sdk.internal

import android.graphics.ImageFormat
import android.graphics.PointF
import android.telephony.cdma.CdmaCellLocation
import android.view.View
import android.view.ViewConfiguration

/**
 * Both values go to the VerifiedRecord constructor and are also kept as private fields, which the
 * getters below read.
 */
internal class DeactivationRecord(private val confirmedAt: String, private val payload: String) : VerifiedRecord(
    confirmedAt,
    payload
) {
    companion object {
        /**
         * Width of the lookup grid: a character code splits into row code / 5 and column code % 5,
         * so code 23 becomes row 4, column 3.
         */
        private const val divisor = 5

        // Control-flow counters
        private var seed = 0
        /**
         * Starts at 1 and, like seed, always holds a value from 0 to 127 after an update because
         * each update takes % 128.
         */
        private var index = 1
        /**
         * Grid read at row * divisor + column when a character pair is mapped.
         */
        private val table = charArrayOf()

        // Decodes an encoded string constant.
        @JvmStatic
        private fun decode(shift: Byte, length: Int, encoded: String): String {
            // Undoes the pair scheme in two stages: each pair of source characters is mapped
            // through the grid or shifted, then every output character is XORed with a fixed mask.
            val source = encoded.toCharArray()
            // The loop keeps its position and pair state in shared StringCipherState fields, so
            // concurrent callers must not interleave.
            synchronized(StringCipherState.lock) {
                val lookup = table
                val result = CharArray(length)
                var offset: Int = 0
                // For an odd length the last character is shifted alone and the pair loop covers
                // only the even prefix: length 5 decodes index 4 here and then pairs 0-1 and 2-3.
                val pairedLength = if (length % 2 != 0) {
                    val last = length - 1
                    result[last] = (source[last].code - shift).toChar()
                    last
                } else {
                    length
                }
                if (pairedLength > 1) {
                    StringCipherState.position = 0
                    while (StringCipherState.position < pairedLength) {
                        StringCipherState.first = source[StringCipherState.position]
                        StringCipherState.second = source[StringCipherState.position + 1]
                        // A pair of two identical characters is not mapped through the grid; each
                        // character has the shift subtracted.
                        if (StringCipherState.first == StringCipherState.second) {
                            result[StringCipherState.position] =
                                (StringCipherState.first.code - shift).toChar()
                            result[StringCipherState.position + 1] =
                                (StringCipherState.second.code - shift).toChar()
                        } else {
                            StringCipherState.firstRow = StringCipherState.first.code / divisor
                            StringCipherState.firstColumn = StringCipherState.first.code % divisor
                            StringCipherState.secondRow = StringCipherState.second.code / divisor
                            StringCipherState.secondColumn = StringCipherState.second.code % divisor
                            // Both characters are in the same column, so each row is passed
                            // through g_2.a with the grid width before the lookup.
                            if (StringCipherState.firstColumn == StringCipherState.secondColumn) {
                                StringCipherState.firstRow =
                                    androidx.camera.core.processing.g_2.a(StringCipherState.firstRow, divisor, 1, divisor)
                                StringCipherState.secondRow =
                                    androidx.camera.core.processing.g_2.a(StringCipherState.secondRow, divisor, 1, divisor)
                                val slot = StringCipherState.position
                                result[slot] =
                                    lookup[StringCipherState.firstRow * divisor + StringCipherState.firstColumn]
                                result[slot + 1] =
                                    lookup[StringCipherState.secondRow * divisor + StringCipherState.secondColumn]
                            } else {
                                // Both characters are in the same row, so each column is passed
                                // through g_2.a instead.
                                if (StringCipherState.firstRow == StringCipherState.secondRow) {
                                    StringCipherState.firstColumn =
                                        androidx.camera.core.processing.g_2.a(StringCipherState.firstColumn, divisor, 1, divisor)
                                    StringCipherState.secondColumn =
                                        androidx.camera.core.processing.g_2.a(StringCipherState.secondColumn, divisor, 1, divisor)
                                    val slot = StringCipherState.position
                                    result[slot] =
                                        lookup[StringCipherState.firstRow * divisor + StringCipherState.firstColumn]
                                    result[slot + 1] =
                                        lookup[StringCipherState.secondRow * divisor + StringCipherState.secondColumn]
                                } else {
                                    // Rectangle case: the rows stay and the columns swap, so (r1,
                                    // c1) and (r2, c2) read cells (r1, c2) and (r2, c1).
                                    val slot = StringCipherState.position
                                    result[slot] =
                                        lookup[StringCipherState.firstRow * divisor + StringCipherState.secondColumn]
                                    result[slot + 1] =
                                        lookup[StringCipherState.secondRow * divisor + StringCipherState.firstColumn]
                                }
                            }
                        }
                        StringCipherState.position += 2
                    }
                }
                // The mask is applied after the pair stage, to every index, including the odd last
                // character.
                while (offset < length) {
                    result[offset] = (result[offset].code xor 0x359a).toChar()
                    offset++
                }
                return result.concatToString()
            }
        }
    }

    /**
     * Returns the first constructor value. With index 1, size is 74 so seed becomes 74, then size3
     * is 85 so index becomes 85.
     */
    override fun getId(): String {
        val size: Int = index + 73
        seed = size % 128
        val confirmedAt = confirmedAt
        if (size % 2 != 0) {
            val size2: Int = 64 / 0
        }
        val size3: Int = size + 11
        index = size3 % 128
        if (size3 % 2 == 0) {
            val size4: Int = 88 / 0
        }
        return confirmedAt
    }

    /**
     * Compares identity, then type, then getId and getConfirmedAt. Whether the comparison runs at
     * all depends on the parity of index + 83: index 1 gives 84, which is even.
     */
    override fun equals(other: Any?): Boolean {
        val size: Int = index + 83
        seed = size % 128
        if (size % 2 == 0) {
            if (this !== other) {
                if (other !is DeactivationRecord) {
                    return false
                }
                // When the ids differ, the return value is whether seed + 67 is even, and index is
                // updated from that same sum.
                if (getId() != other.getId()) {
                    val size2: Int = seed + 67
                    index = size2 % 128
                    return size2 % 2 == 0
                }
                if (getConfirmedAt() != other.getConfirmedAt()) {
                    val size2: Int = seed + 121
                    index = size2 % 128
                    return false
                }
                val size3: Int = index + 31
                seed = size3 % 128
                if (size3 % 2 == 0) {
                    return true
                }
                throw NullPointerException()
            }
            return true
        }
        throw NullPointerException()
    }

    /**
     * Uses the same two getters that equals compares: an id hash of 2 and a confirmedAt hash of 5
     * give 2 * 31 + 5 = 67.
     */
    override fun hashCode(): Int {
        val size: Int = index + 105
        seed = size % 128
        val result: Int = getId().hashCode() * 31 + getConfirmedAt().hashCode()
        val size2: Int = seed + 53
        index = size2 % 128
        return result
    }

    /**
     * Returns the second constructor value (payload), not the field named confirmedAt.
     */
    override fun getConfirmedAt(): String {
        val size: Int = index + 111
        seed = size % 128
        val _confirmationCodeSentAt = payload
        val size2: Int = index + 97
        seed = size2 % 128
        if (size2 % 2 != 0) {
            val size3: Int = 32 / 0
        }
        return _confirmationCodeSentAt
    }

    /**
     * Builds the text from two decoded pieces, each followed by one value: first the id, then the
     * second value.
     */
    override fun toString(): String {
        val id = getId()
        val confirmedAt = getConfirmedAt()
        // The initial capacity of 68 only sizes the buffer; the builder still grows if the decoded
        // pieces and values are longer.
        val builder = StringBuilder(68)
            .append(
                decode(
                    (24 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte(),
                    CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 26,
                    ""
                ).intern()
            )
            .append(id)
            .append(
                decode(
                    (36 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).toByte(),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 9,
                    ""
                ).intern()
            )
            .append(confirmedAt)
        // The shift and length for this decode come from platform calls made with zero arguments,
        // and the result goes to b_2.e together with the builder.
        val text = androidx.emoji2.text.flatbuffer.b_2.e(
            decode((101 - ImageFormat.getBitsPerPixel(0)).toByte(), 1 - View.MeasureSpec.getMode(0), ""),
            builder
        )
        // The value of text is returned only when seed + 17 is odd; index keeps that sum modulo
        // 128.
        val size: Int = seed + 17
        index = size % 128
        if (size % 2 != 0) {
            return text
        }
        throw NullPointerException()
    }
}
