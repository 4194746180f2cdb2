/*
 * Turns a boolean completion signal into one of two callbacks: true hands the stored card to
 * onSuccess, while false builds an InternalError whose message comes from decode and hands it to
 * onFailure. decode does all its work inside BlockCipherState.lock because it keeps its working
 * values (index, left, right) in that shared object, so concurrent calls cannot interleave.
 */
package com.selvemex.sdk.internal

import android.os.Process
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class CardFailureCallback(
    private val onSuccess: (SmartCard) -> Unit,
    private val card: SmartCard,
    private val onFailure: (SelvemexSDKError) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            onSuccess(card)
        } else {
            // getThreadPriority(0) reads the calling thread's priority, which ranges from -20 to
            // 19. Adding 20 gives 0 to 39, and shr 6 of any of those is 0, so length is 38 for any
            // priority in that range.
            val length = 38 - ((Process.getThreadPriority(0) + 20) shr 6)
            // intern() returns the pooled canonical instance of the decoded message.
            onFailure(SelvemexSDKError.InternalError(
                decode(intArrayOf(), length).intern()))
        }
    }

    companion object {
        private val cipherKey = intArrayOf()

        // Decodes an embedded string with a 16-round block cipher; the result is cut to [length] characters.
        private fun decode(data: IntArray, length: Int): String {
            // The lock must be held for the whole decode, since another caller would otherwise
            // reset index or overwrite left and right mid-block.
            synchronized(BlockCipherState.lock) {
                val block = CharArray(4)
                // Each input int carries two 16-bit chars, so the output needs twice as many slots
                // as data.
                val out = CharArray(data.size shl 1)
                // Rounds and reverseSubkeys are given a copy, so cipherKey itself is never passed
                // to them.
                val key = cipherKey.clone()
                BlockCipherState.index = 0
                // Each pass consumes two ints (one 64-bit block) and index advances by 2, so data
                // must have an even size or data[position + 1] is out of range.
                while (BlockCipherState.index < data.size) {
                    val position = BlockCipherState.index
                    block[0] = (data[position] shr 16).toChar()
                    block[1] = data[position].toChar()
                    block[2] = (data[position + 1] shr 16).toChar()
                    block[3] = data[position + 1].toChar()
                    BlockCipherState.left = (block[0].code shl 16) + block[1].code
                    BlockCipherState.right = (block[2].code shl 16) + block[3].code
                    // This is called again once the block is written, so every block goes through
                    // the same sequence of calls.
                    BlockCipherState.reverseSubkeys(key)
                    // key needs at least 18 entries: 0 to 15 here, then 16 and 17 after the loop.
                    for (round in 0 until 16) {
                        BlockCipherState.left = BlockCipherState.left xor key[round]
                        BlockCipherState.right = BlockCipherState.roundFunction(BlockCipherState.left) xor BlockCipherState.right
                        val swap = BlockCipherState.left
                        BlockCipherState.left = BlockCipherState.right
                        BlockCipherState.right = swap
                    }
                    // Undoes the final round's swap, then mixes in the last two key words.
                    val swap = BlockCipherState.left
                    BlockCipherState.left = BlockCipherState.right
                    BlockCipherState.right = swap xor key[16]
                    BlockCipherState.left = BlockCipherState.left xor key[17]
                    val left = BlockCipherState.left
                    // ushr splits each half without sign extension into its high and low chars.
                    block[0] = (left ushr 16).toChar()
                    block[1] = left.toChar()
                    val right = BlockCipherState.right
                    block[2] = (right ushr 16).toChar()
                    block[3] = right.toChar()
                    BlockCipherState.reverseSubkeys(key)
                    val current = BlockCipherState.index
                    // Int position current maps to char position current * 2; for example, index 2
                    // fills out[4] to out[7].
                    out[current shl 1] = block[0]
                    out[(current shl 1) + 1] = block[1]
                    out[(current shl 1) + 2] = block[2]
                    out[(current shl 1) + 3] = block[3]
                    BlockCipherState.index = current + 2
                }
                return String(out, 0, length)
            }
        }
    }
}
