package com.selvemex.sdk

import androidx.emoji2.text.flatbuffer.b_2
import com.selvemex.sdk.internal.EvidenceProvider
import java.util.Date

/**
 * A mobile phone number registered on the account.
 *
 * @param id Identifier of the phone number entry
 * @param phoneNumber A mobile phone number
 * @param prefix The prefix belonging to the phone number
 * @param confirmedAt The time at which the phone number was confirmed
 * @param deactivated_at If set, the time at which the phone number was deactivated
 * @param default Whether or not the phone number is used as the default
 * @param updatedAt The latest time at which the entry was updated
 */
data class MobilePhone (
    val id: String?,
    val phoneNumber: String?,
    val prefix: String?,
    val confirmedAt: Date?,
    val deactivated_at: Date?,
    val default: Boolean?,
    val updatedAt: Date?
) {
    override fun toString(): String {
        val builder = StringBuilder(204)
        ErrorUtils.appendField(decodeString(false, ""), builder, id)
        ErrorUtils.appendField(decodeString(false, ""), builder, phoneNumber)
        ErrorUtils.appendField(decodeString(true, null), builder, prefix)
        builder.append(decodeString(true, "").intern()).append(confirmedAt)
        builder.append(decodeString(false, "").intern()).append(deactivated_at)
        builder.append(decodeString(true, "").intern()).append(default)
        builder.append(decodeString(false, "").intern()).append(updatedAt)
        return b_2.e(decodeString(true, ""), builder)
    }

    companion object {
        private val encodedChars = charArrayOf()

        private fun decodeString(reverse: Boolean, key: String?): String {
            val out = arrayOfNulls<Any>(1)
            decode(reverse, key, intArrayOf(), out)
            return out[0] as String
        }

        /**
         * Decodes a slice of [encodedChars] described by [params]
         * (start, length, shift, rotation) and writes the result to out[0].
         */
        private fun decode(reverse: Boolean, key: String?, params: IntArray, out: Array<Any?>) {
            val keyBytes = if (key != null) (key as java.lang.String).getBytes("") else null
            val result: String
            synchronized(EvidenceProvider.decodeLock) {
                val start = params[0]
                val length = params[1]
                val shift = params[2]
                val rotation = params[3]
                var chars = CharArray(length)
                System.arraycopy(encodedChars, start, chars, 0, length)
                if (keyBytes != null) {
                    val decoded = CharArray(length)
                    EvidenceProvider.decodeIndex = 0
                    var previous = '\u0000'
                    while (true) {
                        val index = EvidenceProvider.decodeIndex
                        if (index >= length) {
                            break
                        }
                        if (keyBytes[index] == 1.toByte()) {
                            decoded[index] = ((chars[index].code shl 1) + 1 - previous.code).toChar()
                        } else {
                            decoded[index] = ((chars[index].code shl 1) - previous.code).toChar()
                        }
                        previous = decoded[index]
                        EvidenceProvider.decodeIndex = index + 1
                    }
                    chars = decoded
                }
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                }
                if (reverse) {
                    val reversed = CharArray(length)
                    EvidenceProvider.decodeIndex = 0
                    while (true) {
                        val index = EvidenceProvider.decodeIndex
                        if (index >= length) {
                            break
                        }
                        reversed[index] = chars[length - index - 1]
                        EvidenceProvider.decodeIndex = index + 1
                    }
                    chars = reversed
                }
                if (shift > 0) {
                    EvidenceProvider.decodeIndex = 0
                    while (true) {
                        val index = EvidenceProvider.decodeIndex
                        if (index >= length) {
                            break
                        }
                        chars[index] = chars[index] - params[2]
                        EvidenceProvider.decodeIndex = index + 1
                    }
                }
                result = String(chars)
            }
            out[0] = result
        }
    }
}
