/*
 * Holds a verified record keyed by an id and a confirmation time, and compares and hashes on
 * exactly those two values. Its toString runs a private decoder three times and places the outputs
 * around the id and the confirmedAt value. The decoder locks on EvidenceMethod.decodeLock and
 * keeps its loop index and last char in that class's shared fields, so concurrent calls take turns
 * instead of mixing their loop state.
 */
package com.selvemex.sdk.internal

import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.sign

class NoFixedAbode(override val id: String, override val confirmedAt: String) : VerifiedRecord(id, confirmedAt) {

    /**
     * Only another NoFixedAbode with a matching id and confirmedAt is equal, so a different
     * VerifiedRecord type holding the same values is not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NoFixedAbode) {
            return false
        }
        if (id != other.id) return false
        if ((confirmedAt != other.confirmedAt)) {
            return false
        }
        return true
    }

    /**
     * Mixes the same two fields that equals compares, so equal records hash alike; for example, an
     * id hash of 1 and a confirmedAt hash of 2 give 31*1+2 = 33.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + confirmedAt.hashCode()
        return result
    }

    override fun toString(): String {
        val id = id
        val confirmedAt = confirmedAt
        // The capacity of 62 only presizes the builder, which still grows if the text is longer.
        return buildString(62) {
            // decode returns its text through a one-element array, which is read back and cast to
            // String after each call.
            val first = arrayOfNulls<Any>(1)
            decode(
                (MotionEvent.axisFromString("") + 1).toChar(),
                "",
                "\u0000\u0000\u0000\u0000",
                "",
                1 - ViewConfiguration.getZoomControlsTimeout().sign,
                first
            )
            // The first two decoded pieces are interned, while the third is appended as it is.
            append((first[0] as String).intern())
            append(id)
            val second = arrayOfNulls<Any>(1)
            decode(
                (Process.myTid() shr 22).toChar(),
                "",
                "\u0000\u0000\u0000\u0000",
                "",
                -687117033 - (ViewConfiguration.getTapTimeout() shr 16),
                second
            )
            append((second[0] as String).intern())
            append(confirmedAt)
            val third = arrayOfNulls<Any>(1)
            decode(
                (SystemClock.elapsedRealtimeNanos().sign + 20621).toChar(),
                "",
                "\u0000\u0000\u0000\u0000",
                "",
                SystemClock.currentThreadTimeMillis().compareTo(-1L).sign - 1172196795,
                third
            )
            append(third[0] as String)
        }
    }

    companion object {

        private val xorInt: Int = 1454526236
        private val xorChar: Char = '\u0000'
        private val xorLong: Long = 0L

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decode(key: Char, seed: String, state: String, data: String, offset: Int, out: Array<Any?>) {
            val dataChars = data.toCharArray()
            val stateChars = state.toCharArray()
            val seedChars = seed.toCharArray()
            // The lock is needed because the loop counter lives in EvidenceMethod.decodeIndex; two
            // unlocked calls would overwrite each other's position.
            val result = synchronized(EvidenceMethod.decodeLock) {
                val mix = seedChars.clone()
                val carry = stateChars.clone()
                // mix and carry are four-slot working arrays: key is XORed into mix slot 0 and
                // offset is added to carry slot 2 before the loop runs.
                mix[0] = (key.code xor mix[0].code).toChar()
                carry[2] = (carry[2].code + offset.toChar().code).toChar()
                val length = dataChars.size
                val decoded = CharArray(length)
                EvidenceMethod.decodeIndex = 0
                while (true) {
                    val index = EvidenceMethod.decodeIndex
                    if (index >= length) {
                        break
                    }
                    // Each step reads mix at index mod 4 and carry two slots ahead, then rewrites
                    // the slot three ahead; for example, at index 1 it reads mix[1] and carry[3]
                    // and updates slot 0.
                    val next = (index + 2) % 4
                    val previous = (index + 3) % 4
                    val product = mix[index % 4].code * 32718
                    val carryChar = carry[next]
                    val value = ((product + carryChar.code) % 65535).toChar()
                    EvidenceMethod.decodeChar = value
                    carry[previous] = ((mix[previous].code * 32718 + carryChar.code) / 65535).toChar()
                    mix[previous] = value
                    val current = EvidenceMethod.decodeIndex
                    // Each output char is the generated value XORed with the matching data char
                    // and the three companion constants, then cut back to 16 bits.
                    decoded[current] = ((value.code xor dataChars[current].code).toLong() xor xorLong
                            xor xorInt.toLong() xor xorChar.code.toLong()).toInt().toChar()
                    EvidenceMethod.decodeIndex = current + 1
                }
                String(decoded)
            }
            out[0] = result
        }
    }
}
