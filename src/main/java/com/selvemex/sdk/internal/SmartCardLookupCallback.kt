/*
 * Looks through the received cards for the first one whose id equals exchangedCode. On a match, it
 * builds an EnableSmartCardBiometricAuthentication action from that card, a RequesterDevice parsed
 * from v, and the caller and request fields, and passes the action to onSuccess. With no match, it
 * decodes a message and reports InternalError through onError. decode takes a slice of
 * encodedChars and applies a fixed sequence of steps under CharCipherState.lock: bit-driven
 * differencing, rotation, reversal, then subtraction.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.RequesterDevice
import com.selvemex.sdk.SmartCard
import kotlin.jvm.internal.Lambda

internal class SmartCardLookupCallback(
    private val onError: (SelvemexSDKError) -> Unit,
    private val exchangedCode: String,
    private val v: String,
    private val callerPackage: String,
    private val requestId: String,
    private val type: String,
    private val typeName: String,
    private val onSuccess: (NotificationAction) -> Unit
) : Lambda<Unit>(1), Function1<List<SmartCard>, Unit> {

    /**
     * Does a linear scan that stops at the first match, so later cards with the same id are
     * ignored; an empty list goes straight to the error path.
     */
    fun lookup(list: List<SmartCard>) {
        val cardId = exchangedCode
        val iterator = list.iterator()
        var found: SmartCard? = null
        while (true) {
            if (!iterator.hasNext()) {
                // Resets found when the iterator runs out, so the last non-matching card is not
                // mistaken for a match.
                found = null
                break
            }
            val step = branchSeed + 69
            branchCounter = step % 128
            val parity = step % 2
            val candidate = iterator.next()
            found = candidate
            if (candidate.id == cardId) {
                val matched = branchSeed + 51
                branchCounter = matched % 128
                val matchedParity = matched % 2
                break
            }
        }
        val smartCard = found
        if (smartCard != null) {
            // The device is parsed from v only once a card has matched.
            val requesterDevice = RequesterDevice.fromString(v)
            val payload = NotificationAction.EnableSmartCardBiometricAuthentication.SmartCardEnableBiometricsPayload(
                smartCard, requesterDevice, callerPackage, requestId, type, typeName
            )
            // typeName is used twice: as the action's own argument and inside the payload.
            onSuccess.invoke(NotificationAction.EnableSmartCardBiometricAuthentication(typeName, payload))
            return
        }
        val out = arrayOfNulls<Any>(1)
        // Passing true as reverse turns on the reversal step in decode.
        decode(true, "", intArrayOf(), out)
        val message = (out[0] as String).intern()
        onError.invoke(SelvemexSDKError.InternalError(message))
    }

    /**
     * Wraps lookup with updates to the shared counters, which are kept in 0..127 by modulo 128.
     */
    override fun invoke(list: List<SmartCard>) {
        val step = branchSeed + 45
        branchCounter = step % 128
        val parity = step % 2
        lookup(list)
        val next = branchCounter + 11
        branchSeed = next % 128
        val nextParity = next % 2
    }

    private companion object {
        // Counters driving the obfuscated branch pattern
        var branchSeed = 1
        var branchCounter = 0
        val encodedChars = charArrayOf()

        // Decodes an obfuscated string constant from the shared character table
        fun decode(reverse: Boolean, pattern: String?, params: IntArray, out: Array<Any?>) {
            // A non-null pattern supplies one byte per char, and each byte decides whether that
            // char gets an extra 1 in the differencing step; a null pattern skips that step
            // entirely.
            val bits = if (pattern != null) (pattern as java.lang.String).getBytes("") else null
            val result = synchronized(CharCipherState.lock) {
                // params must hold at least four entries, in this order: offset, length, shift,
                // rotation.
                val offset = params[0]
                val length = params[1]
                val shift = params[2]
                val rotation = params[3]
                var chars = CharArray(length)
                // The slice from offset to offset + length must lie inside encodedChars.
                System.arraycopy(encodedChars, offset, chars, 0, length)
                if (bits != null) {
                    val decoded = CharArray(length)
                    CharCipherState.index = 0
                    var previous = '\u0000'
                    while (true) {
                        var index = CharCipherState.index
                        if (index >= length) {
                            break
                        }
                        if (bits[index] == 1.toByte()) {
                            // Each output char is twice the input char, plus its bit, minus the
                            // previous output char. For example, input 65 with bit 1 and previous
                            // 0 gives 131; then input 70 with bit 0 gives 140 - 131 = 9.
                            decoded[index] = ((chars[index].code shl 1) + 1 - previous.code).toChar()
                        } else {
                            decoded[index] = ((chars[index].code shl 1) - previous.code).toChar()
                        }
                        previous = decoded[index]
                        index++
                        CharCipherState.index = index
                    }
                    chars = decoded
                }
                // Moves the first rotation chars to the end: with length 5 and rotation 2, "abcde"
                // becomes "cdeab".
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                }
                // Mirrors the array, so the char at i is taken from length - 1 - i.
                if (reverse) {
                    val reversed = CharArray(length)
                    CharCipherState.index = 0
                    while (true) {
                        var index = CharCipherState.index
                        if (index >= length) {
                            break
                        }
                        reversed[index] = chars[length - index - 1]
                        index++
                        CharCipherState.index = index
                    }
                    chars = reversed
                }
                // Subtracts shift, which is params[2], from every char; a shift of 3 turns 'd'
                // into 'a'.
                if (shift > 0) {
                    CharCipherState.index = 0
                    while (true) {
                        var index = CharCipherState.index
                        if (index >= length) {
                            break
                        }
                        chars[index] = (chars[index].code - params[2]).toChar()
                        index++
                        CharCipherState.index = index
                    }
                }
                // The result uses the whole buffer, so its length is always params[1].
                String(chars)
            }
            out[0] = result
        }
    }
}
