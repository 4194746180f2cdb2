/*
 * Turns a Boolean outcome into one of two callbacks. True delivers the stored card to onSuccess.
 * False builds an InternalError whose text comes from the companion's decode and passes it to
 * onError. decode copies a slice of decodeTable and then, when asked, applies a per-bit difference
 * step, a rotation, a reversal and a per-character subtraction, in that order.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class getMessage29_5(
    private val onSuccess: Function1<SmartCard, Unit>,
    private val card: SmartCard,
    private val onError: Function1<SelvemexSDKError, Unit>,
) :
    Function1<Boolean, Unit> {
    override fun invoke(succeeded: Boolean) {
        if (succeeded) {
            onSuccess(card)
        } else {
            onError(SelvemexSDKError.InternalError(decode(false, "", intArrayOf()).intern()))
        }
    }

    companion object {
        private val decodeTable = CharArray(0)

        // Rebuilds a string from a slice of the table; params hold start, length, shift and rotation.
        private fun decode(reverse: Boolean, data: String?, params: IntArray): String {
            // ISO-8859-1 gives one byte per char, so bits[i] lines up with chars[i]. A null data
            // skips the bit step entirely.
            val bits = data?.toByteArray(charset("ISO-8859-1"))
            // params must hold at least four entries, in the order start, length, shift, rotation.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var chars = CharArray(length)
            System.arraycopy(decodeTable, start, chars, 0, length)
            if (bits != null) {
                val decoded = CharArray(length)
                var previous = '\u0000'
                for (i in 0 until length) {
                    // Each output char is twice the table char, plus one when the byte is 1, minus
                    // the previous output char. For example, 65 with bit 1 and previous 0 gives
                    // 131.
                    decoded[i] = if (bits[i] == 1.toByte()) {
                        ((chars[i].code shl 1) + 1 - previous.code).toChar()
                    } else {
                        ((chars[i].code shl 1) - previous.code).toChar()
                    }
                    previous = decoded[i]
                }
                chars = decoded
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // Moves the first rotation chars to the end: for length 5 and rotation 2, "abcde"
                // becomes "cdeab".
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                for (i in 0 until length) {
                    reversed[i] = chars[length - i - 1]
                }
                chars = reversed
            }
            // Every char code drops by shift. A shift of zero or less leaves the chars unchanged.
            if (shift > 0) {
                for (i in 0 until length) {
                    chars[i] = (chars[i].code - shift).toChar()
                }
            }
            return String(chars)
        }
    }
}
