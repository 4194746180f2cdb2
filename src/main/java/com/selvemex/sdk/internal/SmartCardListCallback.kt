/*
 * Handles a received list of smart cards. A non-empty list is passed, with the values captured at
 * construction, to SmartCardActionHandler.deleteSmartCards. An empty list produces an
 * InternalError whose message is built by the companion's decrypt routine. The two counters in the
 * companion are shared by every instance and are updated on each call. decrypt keeps its working
 * values in BlockCipherState and holds that object's lock while it runs.
 */
package com.selvemex.sdk.internal

import android.text.TextUtils
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import kotlin.jvm.internal.Lambda

/**
 * The constructor's parameter order is not the order deleteSmartCards takes them in: requestId
 * comes first here but is passed last, after the card list.
 */
internal class SmartCardListCallback(
    private val requestId: String,
    private val onError: (SelvemexSDKError) -> Unit,
    private val exchangedCode: String,
    private val v: String,
    private val type: String,
    private val accessToken: String,
    private val onSuccess: (NotificationAction.DeleteSmartCard) -> Unit,
    private val signedCode: String
) : Lambda<Unit>(1), Function1<List<SmartCard>, Unit> {

    /**
     * Keeps both counters in 0..127 through modulo 128; for example, branchSeed 1 gives step 10,
     * so branchCounter becomes 10.
     */
    fun handleCards(list: List<SmartCard>) {
        val step = branchSeed + 9
        branchCounter = step % 128
        if (list.isNotEmpty()) {
            val next = branchCounter + 67
            branchSeed = next % 128
            val parity = next % 2
            // Returns right after delegating, so a non-empty list never reaches the error path
            // below.
            SmartCardActionHandler.deleteSmartCards(
                onError, exchangedCode, v, type, accessToken, onSuccess, signedCode, list, requestId
            )
            return
        }
        val out = arrayOfNulls<Any>(1)
        // The second argument is the number of characters decrypt keeps from its output buffer.
        decrypt(intArrayOf(), 25 - TextUtils.getOffsetBefore("", 0), out)
        // Interning makes equal messages share one pooled String instance.
        val message = (out[0] as String).intern()
        onError.invoke(SelvemexSDKError.InternalError(message))
    }

    /**
     * Does the counter update before and after the real work, which is done by handleCards.
     */
    override fun invoke(list: List<SmartCard>) {
        val step = branchCounter + 113
        branchSeed = step % 128
        val failFast = step % 2 == 0
        handleCards(list)
        if (failFast) {
            try {
                val unreachable = 65 / 0
            } catch (e: Throwable) {
                throw e
            }
        }
        val next = branchSeed + 47
        branchCounter = next % 128
        val parity = next % 2
    }

    /**
     * Companion state belongs to the class, not to an instance, so all callbacks read and write
     * the same counters.
     */
    private companion object {
        // Counters driving the obfuscated branch pattern
        var branchCounter = 0
        var branchSeed = 1
        val cipherKey = intArrayOf()

        // Decrypts an obfuscated string constant with a 16-round Feistel network
        fun decrypt(data: IntArray, length: Int, out: Array<Any?>) {
            // The lock serializes calls, because index, left and right live in the shared
            // BlockCipherState; two calls at once would overwrite each other's block.
            val result = synchronized(BlockCipherState.lock) {
                val block = CharArray(4)
                // Each int carries two 16-bit chars, so the output buffer holds twice as many
                // chars as the input has ints.
                val chars = CharArray(data.size shl 1)
                // Cloning lets updateSchedule change a working copy while cipherKey stays the same
                // for later calls.
                val schedule = cipherKey.clone()
                BlockCipherState.index = 0
                while (true) {
                    var index = BlockCipherState.index
                    if (index >= data.size) {
                        break
                    }
                    // Two consecutive ints form one four-char block; after index++, data[index] is
                    // the same int as data[index + 1] above.
                    val first = data[index]
                    block[0] = (first shr 16).toChar()
                    block[1] = first.toChar()
                    block[2] = (data[index + 1] shr 16).toChar()
                    index++
                    block[3] = data[index].toChar()
                    BlockCipherState.left = (block[0].code shl 16) + block[1].code
                    BlockCipherState.right = (block[2].code shl 16) + block[3].code
                    BlockCipherState.updateSchedule(schedule)
                    // Each of the 16 rounds XORs left with schedule[round], mixes
                    // roundFunction(left) into right, then swaps the halves.
                    for (round in 0 until 16) {
                        BlockCipherState.left = BlockCipherState.left xor schedule[round]
                        BlockCipherState.right =
                            BlockCipherState.roundFunction(BlockCipherState.left) xor BlockCipherState.right
                        val swap = BlockCipherState.left
                        BlockCipherState.left = BlockCipherState.right
                        BlockCipherState.right = swap
                    }
                    // Undoes the final swap, then XORs the halves with schedule[16] and
                    // schedule[17], so the schedule needs at least 18 entries.
                    val swap = BlockCipherState.left
                    BlockCipherState.left = BlockCipherState.right
                    BlockCipherState.right = swap
                    BlockCipherState.right = swap xor schedule[16]
                    BlockCipherState.left = BlockCipherState.left xor schedule[17]
                    val left = BlockCipherState.left
                    block[0] = (left ushr 16).toChar()
                    block[1] = left.toChar()
                    val right = BlockCipherState.right
                    block[2] = (right ushr 16).toChar()
                    block[3] = right.toChar()
                    BlockCipherState.updateSchedule(schedule)
                    // The block at int position p goes to chars 2p..2p+3; for example, ints 2 and
                    // 3 fill chars 4 to 7. The index then advances by two ints.
                    val position = BlockCipherState.index
                    chars[position shl 1] = block[0]
                    chars[(position shl 1) + 1] = block[1]
                    chars[(position shl 1) + 2] = block[2]
                    chars[(position shl 1) + 3] = block[3]
                    BlockCipherState.index = position + 2
                }
                // Only the first length chars become the String; the rest of the buffer is
                // dropped.
                String(chars, 0, length)
            }
            out[0] = result
        }
    }
}
