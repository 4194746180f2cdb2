/*
 * Gives the personal-details resolution a text form: toString appends a decoded prefix and details
 * to a builder, then returns what b_2.e yields for a decoded suffix and that builder. decode
 * copies a slice of the companion table, then optionally unmasks, rotates, reverses and subtracts,
 * in that order, and stores the resulting string in out[0]. Its loop counter is the shared
 * MaskDecodeState.index, so all of this work runs under MaskDecodeState.lock.
 */
package com.selvemex.sdk.internal

import androidx.emoji2.text.flatbuffer.b_2
import com.selvemex.sdk.PersonalDetails
import com.selvemex.sdk.PurchaseActionResolution

data class DetailsResolution(
    val details: PersonalDetails,
) : PurchaseActionResolution {
    override fun toString(): String {
        val builder = StringBuilder(65)
        val prefix = arrayOfNulls<Any>(1)
        decode(true, "", intArrayOf(), prefix)
        val withDetails = builder.append((prefix[0] as String).intern()).append(details)
        val suffix = arrayOfNulls<Any>(1)
        decode(false, "", intArrayOf(), suffix)
        return b_2.e(suffix[0] as String, withDetails)
    }

    companion object {
        private val table = charArrayOf()

        // Rebuilds a hidden literal from a slice of the table: params holds start, length, subtrahend and rotation.
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        private fun decode(reverse: Boolean, mask: String?, params: IntArray, out: Array<Any?>) {
            // The mask string's bytes, encoded with the charset named by the argument, decide for
            // each position whether one is added while unmasking.
            val bytes = if (mask != null) (mask as java.lang.String).getBytes("") else null
            val result = synchronized(MaskDecodeState.lock) {
                // params must hold at least four values: the slice start in table, the slice
                // length, the amount subtracted at the end, and the left rotation.
                val start = params[0]
                val length = params[1]
                val subtrahend = params[2]
                val rotation = params[3]
                var chars = CharArray(length)
                System.arraycopy(table, start, chars, 0, length)
                if (bytes != null) {
                    val decoded = CharArray(length)
                    MaskDecodeState.index = 0
                    var previous = '\u0000'
                    while (true) {
                        val index = MaskDecodeState.index
                        if (index >= length) {
                            break
                        }
                        if (bytes[index] == 1.toByte()) {
                            // Each char becomes twice the stored code, plus one where the mask
                            // byte is 1, minus the previous decoded char. For example, stored
                            // codes 3 and 5 with mask 0,1 give 6, then 11 - 6 = 5.
                            decoded[index] = ((chars[index].code shl 1) + 1 - previous.code).toChar()
                        } else {
                            decoded[index] = ((chars[index].code shl 1) - previous.code).toChar()
                        }
                        previous = decoded[index]
                        MaskDecodeState.index = index + 1
                    }
                    chars = decoded
                }
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    // This is a left rotation: the first rotation chars move to the tail and the
                    // rest shift to the front.
                    val rest = length - rotation
                    System.arraycopy(copy, 0, chars, rest, rotation)
                    System.arraycopy(copy, rotation, chars, 0, rest)
                }
                if (reverse) {
                    val reversed = CharArray(length)
                    MaskDecodeState.index = 0
                    while (true) {
                        val index = MaskDecodeState.index
                        if (index >= length) {
                            break
                        }
                        reversed[index] = chars[length - index - 1]
                        MaskDecodeState.index = index + 1
                    }
                    chars = reversed
                }
                // Subtraction runs last, after rotation and reversal, and only when the amount is
                // positive.
                if (subtrahend > 0) {
                    MaskDecodeState.index = 0
                    while (true) {
                        val index = MaskDecodeState.index
                        if (index >= length) {
                            break
                        }
                        chars[index] = chars[index] - params[2]
                        MaskDecodeState.index = index + 1
                    }
                }
                String(chars)
            }
            out[0] = result
        }
    }
}
