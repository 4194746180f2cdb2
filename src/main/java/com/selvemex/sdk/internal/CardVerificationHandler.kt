/*
 * Turns a Boolean verification result into callbacks. A verified result passes the stored card to
 * onSuccess. Otherwise, a message built by the companion's Feistel decodeString goes to onError as
 * InternalError. The parity counters live in the companion, so all instances share them.
 */
package com.selvemex.sdk.internal

import android.text.TextUtils
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import kotlin.jvm.internal.Lambda

internal class CardVerificationHandler(
    private val onSuccess: (SmartCard) -> Unit,
    private val card: SmartCard,
    private val onError: (SelvemexSDKError) -> Unit
) : Lambda<Unit>(1), (Boolean) -> Unit {
    /**
     * invoke always leaves flowSeed even before this runs, so step and next are odd and neither
     * throw is reached.
     */
    fun handleVerification(verified: Boolean) {
        val step = flowSeed + 53
        flowCounter = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (!verified) {
            val length = 36 - TextUtils.indexOf("", "", 0, 0)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), length, decoded)
            onError(SelvemexSDKError.InternalError((decoded[0] as String).intern()))
            return
        }
        onSuccess(card)
        val next = flowSeed + 109
        flowCounter = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Trace: flowCounter starts at 1, so step is 46 and flowSeed is 46. handleVerification then
     * leaves flowCounter at 99 or 27, both odd, so the next step is even again and oddStep stays
     * false.
     */
    override fun invoke(verified: Boolean) {
        val step = flowCounter + 45
        flowSeed = step % 128
        val oddStep = step % 2 != 0
        handleVerification(verified)
        if (oddStep) {
            throw NullPointerException()
        }
    }

    private companion object {
        // Counters whose parity selects the path taken on each call.
        var flowCounter = 1
        var flowSeed = 0
        val decodeKey = intArrayOf()

        // Decodes pairs of words with a 16-round Feistel network keyed by decodeKey.
        fun decodeString(encoded: IntArray, length: Int, out: Array<Any?>) {
            // The loop keeps its index and both halves in FeistelDecoderState fields, so the lock
            // stops concurrent decodes from overwriting each other's state.
            val decoded = synchronized(FeistelDecoderState.lock) {
                val block = CharArray(4)
                val chars = CharArray(encoded.size shl 1)
                val key = decodeKey.clone()
                FeistelDecoderState.index = 0
                while (FeistelDecoderState.index < encoded.size) {
                    val index = FeistelDecoderState.index
                    val word = encoded[index]
                    // Each pair of Ints gives four 16-bit chars, the high and low halves of each
                    // Int, which are rejoined into the 32-bit left and right words.
                    block[0] = (word shr 16).toChar()
                    block[1] = word.toChar()
                    block[2] = (encoded[index + 1] shr 16).toChar()
                    block[3] = encoded[index + 1].toChar()
                    FeistelDecoderState.left = (block[0].code shl 16) + block[1].code
                    FeistelDecoderState.right = (block[2].code shl 16) + block[3].code
                    FeistelDecoderState.permuteKey(key)
                    // Each round XORs left with key[round], XORs right with roundFunction(left),
                    // then swaps, so key slots 0 to 15 are used in order.
                    for (round in 0 until 16) {
                        FeistelDecoderState.left = FeistelDecoderState.left xor key[round]
                        FeistelDecoderState.right =
                            FeistelDecoderState.roundFunction(FeistelDecoderState.left) xor FeistelDecoderState.right
                        val swap = FeistelDecoderState.left
                        FeistelDecoderState.left = FeistelDecoderState.right
                        FeistelDecoderState.right = swap
                    }
                    val swap = FeistelDecoderState.left
                    FeistelDecoderState.left = FeistelDecoderState.right
                    FeistelDecoderState.right = swap
                    FeistelDecoderState.right = swap xor key[16]
                    FeistelDecoderState.left = FeistelDecoderState.left xor key[17]
                    val left = FeistelDecoderState.left
                    block[0] = (left ushr 16).toChar()
                    block[1] = left.toChar()
                    val right = FeistelDecoderState.right
                    block[2] = (right ushr 16).toChar()
                    block[3] = right.toChar()
                    FeistelDecoderState.permuteKey(key)
                    val position = FeistelDecoderState.index
                    // Output chars go at twice the input index, and index advances by two, so each
                    // Int pair fills four chars; String keeps only the first length chars.
                    chars[position shl 1] = block[0]
                    chars[(position shl 1) + 1] = block[1]
                    chars[(position shl 1) + 2] = block[2]
                    chars[(position shl 1) + 3] = block[3]
                    FeistelDecoderState.index = position + 2
                }
                String(chars, 0, length)
            }
            out[0] = decoded
        }
    }
}
