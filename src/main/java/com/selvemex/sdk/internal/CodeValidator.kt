/*
 * Checks whether a string is a five-digit code whose digits are neither all equal nor a run
 * stepping by exactly +1 or -1, and also holds a routine that builds strings from numeric tables.
 * isValidCode calls isFiveDigitCode first, so hasPattern only receives five digit characters and
 * can read code[0] without a length check. decodeString keeps its working state in fields of
 * EvidenceProvider.Unknown and hands its result back through the caller's array.
 */
package com.selvemex.sdk.internal

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvemex.sdk.internal.EvidenceProvider
import qa.CharDigitMapper

object CodeValidator {

    fun isValidCode(code: String): Boolean {
        if (!isFiveDigitCode(code)) return false
        // For example, 54321 fails, while 12121 passes at i = 2 because a +1 step followed by a -1
        // step clears the remaining flags.
        if (hasPattern(code)) return true
        return false
    }

    fun isFiveDigitCode(value: String): Boolean {
        // The length is tested first, so isAllDigits only scans five-character strings.
        // Char.isDigit accepts any Unicode decimal digit, not only 0 to 9.
        return if (value.length == 5) isAllDigits(value) else false
    }

    private fun isAllDigits(value: String): Boolean {
        for (char in value) {
            if (!char.isDigit()) return false
        }
        return true
    }

    // True once the code has shown a change of digit, a step that is not +1 and a step that is not -1.
    private fun hasPattern(code: String): Boolean {
        var previousValue = CharDigitMapper.digitValue(code[0])
        // Each flag starts true and stays true only while every neighbouring pair so far fits its
        // run: equal, +1 or -1.
        var notAllSame = true
        var notAscending = true
        var notDescending = true

        for (i in 1 until code.length) {
            val currentValue = CharDigitMapper.digitValue(code[i])

            // A step that is neither +1 nor -1 is also a change of value, so one such neighbouring
            // pair is enough to return true. For example, 12234 returns true at i = 2 and 13579 at
            // i = 1, while 12345 and 11111 return false.
            if (notAllSame && currentValue != previousValue) {
                notAllSame = false
            }

            if (notAscending && currentValue != previousValue + 1) {
                notAscending = false
            }

            if (notDescending && currentValue != previousValue - 1) {
                notDescending = false
            }

            if (!notAllSame && !notAscending && !notDescending) {
                return true
            }

            previousValue = currentValue
        }

        // Reached only when at least one run held across all pairs, meaning the digits are all
        // equal or step by exactly +1 or -1 throughout.
        return false
    }

    private var tableShort: ShortArray? = null
    private var tableBytes: ByteArray? = byteArrayOf(-43, 20, 31, -22, 38, 0)
    private var offsetB = -1177441276
    private var seedA = 1247175940u.toInt()
    private var keyB = 84

    // Decodes a string from the lookup tables and stores it in tmp[0].
    private fun decodeString(s: Short, len: Int, key: Int, off: Int, mask: Byte, tmp: Array<Any?>) {
        val lockObj = EvidenceProvider.Unknown.lock

        // The lock is needed because position, index and both char fields live on the shared
        // EvidenceProvider.Unknown object, and interleaved calls would overwrite each other's
        // walk.
        synchronized(lockObj) {
            val out = StringBuilder()
            val k = len + keyB
            // When len + keyB is -1, the length comes from the table entry at offsetB + off plus
            // keyB. Otherwise len + keyB is used directly.
            val keyNegative = (k == -1)
            val limit = if (keyNegative) {
                val byteTab = tableBytes
                if (byteTab != null) {
                    (byteTab[offsetB + off] + keyB).toByte().toInt()
                } else {
                    val shortTab = tableShort
                    (shortTab!![offsetB + off] + keyB).toShort().toInt()
                }
            } else {
                k
            }

            // A length of zero or less skips the loop, so tmp[0] receives an empty string.
            if (limit > 0) {
                val baseIndex = if (keyNegative) offsetB + 1 else offsetB
                EvidenceProvider.Unknown.position = off + limit - 2 + baseIndex

                // The first character depends only on seedA + key. Each later one is the previous
                // character plus (entry + s, narrowed) xor mask, read while walking the table
                // backwards.
                EvidenceProvider.Unknown.currentChar = (seedA + key).toChar()
                out.append(EvidenceProvider.Unknown.currentChar)
                EvidenceProvider.Unknown.previousChar = EvidenceProvider.Unknown.currentChar
                EvidenceProvider.Unknown.index = 1

                while (EvidenceProvider.Unknown.index < limit) {
                    val byteTab2 = tableBytes
                    if (byteTab2 != null) {
                        val v = byteTab2[EvidenceProvider.Unknown.position]
                        EvidenceProvider.Unknown.position--
                        val diff = v + s
                        val delta = diff.toByte().toInt() xor mask.toInt()
                        EvidenceProvider.Unknown.currentChar = (EvidenceProvider.Unknown.previousChar.code + delta).toChar()
                    } else {
                        val shortTab2 = tableShort
                        val v = shortTab2!![EvidenceProvider.Unknown.position]
                        EvidenceProvider.Unknown.position--
                        val diff = v + s
                        val delta = diff.toShort().toInt() xor mask.toInt()
                        EvidenceProvider.Unknown.currentChar = (EvidenceProvider.Unknown.previousChar.code + delta).toChar()
                    }

                    out.append(EvidenceProvider.Unknown.currentChar)
                    EvidenceProvider.Unknown.previousChar = EvidenceProvider.Unknown.currentChar
                    EvidenceProvider.Unknown.index++
                }
            }

            tmp[0] = out.toString()
        }
    }
}
