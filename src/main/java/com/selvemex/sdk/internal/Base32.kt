/*
 * Decodes Base32-style text into bytes and checks whether a string has the shape that decoding
 * expects. decode walks the input one character at a time, maps each one through decodeTable to a
 * 5-bit value and packs those bits into the output bytes from the high bit down. isValid checks
 * the length, where the padding sits, and that each character is in an alphabet string that
 * transform produces. transform writes its result into a one-element array, and all three methods
 * step the shared counter and offset fields; init calls resetState before it builds the table.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

object Base32 {
    /**
     * seed, marker and lastValue are XORed into every character that transform produces, so
     * changing them changes its output.
     */
    private var seed: Long = 0L
    private var marker: Char = '\u0000'
    /**
     * counter and offset stay within 0..127 because every update takes % 128.
     */
    private var counter = 1
    private var lastValue = 0
    private var offset = 0

    // Maps (character - '0') to its 5-bit value; 255 marks characters outside the alphabet.
    private val decodeTable: IntArray

    init {
        resetState()
        ViewConfiguration.getScrollDefaultDelay()
        ExpandableListView.getPackedPositionForGroup(0)
        // Characters below '0', or past the table's last index, fall outside its indices and are
        // skipped by decode.
        decodeTable = intArrayOf(
            255, 255, 26, 27, 28, 29, 30, 31, 255, 255, 255, 255, 255, 255, 255, 255, 255, 0,
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 255, 255, 255, 255, 255, 255, 0, 1, 2, 3, 4, 5, 6,
            7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
            25, 255, 255, 255, 255, 255,
        )
        val next = counter + 19
        offset = next % 128
        next % 2
    }

    @JvmStatic
    fun decode(input: String): ByteArray {
        val key = (64588 - (android.os.Process.myPid() shr 22)).toChar()
        val step = View.MeasureSpec.makeMeasureSpec(0, 0)
        val result: Array<Any?> = arrayOfNulls(1)
        transform(key, "", "\u0000\u0000\u0000\u0000", "", step, result)
        // Each symbol carries 5 bits, so the byte count is the unpadded length times 5 / 8; for
        // example, "MZXW6===" trims to 5 symbols, giving 25 / 8 = 3 bytes.
        val length = input.trimEnd('=').length * 5 / 8
        val output = ByteArray(length)
        var i = 0
        var bitCount = 0
        var outIndex = 0
        while (i < input.length) {
            val sym = input[i].code - '0'.code
            // A symbol outside the table is skipped by the i++ at the end of the loop and adds no
            // bits.
            if (sym in decodeTable.indices) {
                val value = decodeTable[sym]
                // An entry marked 255 is skipped without changing bitCount, so it leaves no gap in
                // the output bits.
                if (value == 255) {
                    i++
                    val next = offset + 21
                    counter = next % 128
                    next % 2
                    continue
                }

                // bitCount is how many bits of output[outIndex] are already filled (0..7); with 3
                // or fewer, all 5 new bits fit in the current byte: from 0 the value is shifted
                // left 3 into the top bits, and from 3 it fills the low 5 bits and completes the
                // byte.
                if (bitCount <= 3) {
                    val next = offset + 87
                    counter = next % 128
                    next % 2

                    bitCount = (bitCount + 5) % 8
                    if (bitCount == 0) {
                        output[outIndex] = (output[outIndex].toInt() or value).toByte()
                        outIndex++
                        if (outIndex >= length) return output
                    } else {
                        output[outIndex] = (output[outIndex].toInt() or (value shl (8 - bitCount))).toByte()
                    }
                } else {
                    // Here the 5 bits straddle two bytes; for example, from bitCount 5 the new
                    // count is 2, value ushr 2 fills the last 3 bits of this byte, and value shl 6
                    // puts the low 2 bits at the top of the next byte, where toByte discards the
                    // bits already written.
                    bitCount = (bitCount + 5) % 8
                    output[outIndex] = (output[outIndex].toInt() or (value ushr bitCount)).toByte()
                    outIndex++
                    if (outIndex >= length) return output
                    // remaining bits carry over into the next byte
                    output[outIndex] = (output[outIndex].toInt() or (value shl (8 - bitCount))).toByte()
                }
            }
            i++
        }
        return output
    }

    /**
     * Copies first and second into two state arrays, folds c into state1[0] and step into
     * state2[2], then for each character of third derives a key character from the state and XORs
     * it with that character, seed, lastValue and marker; the resulting string goes into os[0].
     */
    private fun transform(c: Char, first: String, second: String, third: String, step: Int, os: Array<Any?>) {
        val data = third.toCharArray()
        val keyA = second.toCharArray()
        val keyB = first.toCharArray()
        // The loop index and the last key live in shared EvidenceMethod fields, so the lock keeps
        // concurrent calls from stepping on each other's index.
        val result = synchronized(EvidenceMethod.lock) {
            val state1 = keyB.copyOf()
            val state2 = keyA.copyOf()
            state1[0] = (state1[0].code xor c.code).toChar()
            state2[2] = (state2[2].code + step).toChar()
            val length = data.size
            val out = CharArray(length)
            EvidenceMethod.position = 0
            while (EvidenceMethod.position < length) {
                val pos = EvidenceMethod.position
                val idxA = (pos + 2) % 4
                val idxB = (pos + 3) % 4
                val t = state1[pos % 4].code * 32718
                val c1 = state2[idxA]
                val c2 = ((t + c1.code) % 65535).toChar()
                EvidenceMethod.lastKey = c2
                state2[idxB] = ((state1[idxB].code * 32718 + c1.code) / 65535).toChar()
                state1[idxB] = c2
                val current = EvidenceMethod.position
                out[current] = (c2.code xor data[current].code xor seed.toInt() xor lastValue xor marker.code).toChar()
                EvidenceMethod.position = current + 1
            }
            String(out)
        }
        os[0] = result
    }

    @JvmStatic
    fun isValid(input: String): Boolean {
        val key = (48243 - View.resolveSizeAndState(0, 0, 0)).toChar()
        val step = SystemClock.currentThreadTimeMillis().compareTo(-1L) + 732434776
        transform(key, "", "\u0000\u0000\u0000\u0000", "", step, arrayOfNulls(1))
        // Padded input comes in whole 8-character groups, so any other length is rejected at once.
        if (input.length % 8 != 0) {
            val next = offset + 17
            counter = next % 128
            next % 2
            return false
        }

        if (input.contains('=')) {
            val index = input.indexOf('=')
            if (index >= 0) {
                val next = counter + 125
                offset = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
            }
            val chars = input.toCharArray()
            transform(
                (39317 - Color.red(0)).toChar(), "", "\u0000\u0000\u0000\u0000", "",
                1236914407 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), arrayOfNulls(1)
            )
            // everything from the first '=' on must be padding
            if (!chars.drop(index).all { it == '=' }) {
                val next = offset + 5
                counter = next % 128
                return next % 2 == 0
            }
        }

        val chars = input.toCharArray()
        transform(
            (Gravity.getAbsoluteGravity(0, 0) + 39317).toChar(), "", "\u0000\u0000\u0000\u0000", "",
            1236914407 - (ViewConfiguration.getScrollDefaultDelay() shr 16), arrayOfNulls(1)
        )
        // Each character must appear in the alphabet string that transform writes into
        // alphabet[0]; '=' is allowed in addition.
        for (ch in chars) {
            val alphabet: Array<Any?> = arrayOfNulls(1)
            transform(
                (41597 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), "", "\u0000\u0000\u0000\u0000", "",
                View.resolveSizeAndState(0, 0, 0), alphabet
            )
            if (!(alphabet[0] as String).intern().contains(ch) && ch != '=') {
                val next = offset + 17
                counter = next % 128
                return next % 2 == 0
            }
        }
        return true
    }

    @JvmStatic
    fun resetState() {
        lastValue = 0
        marker = '\ud97e'
        seed = 0L
    }
}
