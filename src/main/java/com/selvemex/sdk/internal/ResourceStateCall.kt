/*
 * Routes a fetched SmartCardRemoteResource by its state: one decoded string calls onConfirmed,
 * another reports RemoteServiceError, and any other value, including a null resource, schedules a
 * DeferredStubCall with the same arguments. The companion decoder rebuilds those strings from int
 * arrays, keeping its working values in shared StringDecoderState fields under a lock.
 */
package com.selvemex.sdk.internal

import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.SmartCardRemoteResource

class ResourceStateCall(
    private val onError: (SelvemexSDKError) -> Unit,
    private val onConfirmed: () -> Unit,
    private val stub: SmartCardStatusPoller,
    private val attempts: AttemptTracker,
    private val confirmationCodeSentAt: String
) : RemoteResourceCallback<SmartCardRemoteResource>(onError) {
    override fun invoke(resource: SmartCardRemoteResource?) {
        when (resource?.state) {
            decode(
                intArrayOf(1801657571, 1458107324, -224958210, -472221773),
                7 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
            ).intern() -> onConfirmed()

            decode(
                intArrayOf(-247232527, -528051093, 567147997, -412594450),
                5 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            ).intern() -> onError(SelvemexSDKError.RemoteServiceError)

            else -> SmartCardStatusPoller.scheduleCheck(
                stub,
                DeferredStubCall(stub, attempts, confirmationCodeSentAt, onConfirmed, onError)
            )
        }
    }

    private companion object {
        // Key for the string decoder
        private val DECODER_KEY = IntArray(18)

        // Decodes a string stored as pairs of 32-bit blocks
        private fun decode(encoded: IntArray, length: Int): String {
            // The lock is needed because blockIndex, left and right are shared fields, and
            // concurrent decodes would overwrite them.
            synchronized(StringDecoderState.lock) {
                val block = CharArray(4)
                // Each pair of ints gives four chars: four ints run the loop at index 0 and 2 and
                // fill eight chars.
                val decoded = CharArray(encoded.size shl 1)
                // Works on a copy, since shuffleKey changes the key in place and DECODER_KEY must
                // stay unchanged between calls.
                val key = DECODER_KEY.clone()
                StringDecoderState.blockIndex = 0
                // encoded.size must be even, as each pass reads encoded[index + 1].
                while (StringDecoderState.blockIndex < encoded.size) {
                    val index = StringDecoderState.blockIndex
                    block[0] = (encoded[index] shr 16).toChar()
                    block[1] = encoded[index].toChar()
                    block[2] = (encoded[index + 1] shr 16).toChar()
                    block[3] = encoded[index + 1].toChar()
                    StringDecoderState.left = (block[0].code shl 16) + block[1].code
                    StringDecoderState.right = (block[2].code shl 16) + block[3].code
                    StringDecoderState.shuffleKey(key)
                    // Each of sixteen rounds mixes one key entry into left, feeds roundFunction of
                    // left into right, then swaps the halves.
                    for (round in 0 until 16) {
                        StringDecoderState.left = StringDecoderState.left xor key[round]
                        StringDecoderState.right =
                            StringDecoderState.roundFunction(StringDecoderState.left) xor StringDecoderState.right
                        val swap = StringDecoderState.left
                        StringDecoderState.left = StringDecoderState.right
                        StringDecoderState.right = swap
                    }
                    // Undoes the final round's swap, then mixes in key entries 16 and 17.
                    val swap = StringDecoderState.left
                    StringDecoderState.left = StringDecoderState.right
                    StringDecoderState.right = swap xor key[16]
                    StringDecoderState.left = StringDecoderState.left xor key[17]
                    block[0] = (StringDecoderState.left ushr 16).toChar()
                    block[1] = StringDecoderState.left.toChar()
                    block[2] = (StringDecoderState.right ushr 16).toChar()
                    block[3] = StringDecoderState.right.toChar()
                    // The key is shuffled before and after each block, so its state carries over
                    // from one block to the next.
                    StringDecoderState.shuffleKey(key)
                    val offset = StringDecoderState.blockIndex shl 1
                    decoded[offset] = block[0]
                    decoded[offset + 1] = block[1]
                    decoded[offset + 2] = block[2]
                    decoded[offset + 3] = block[3]
                    StringDecoderState.blockIndex = StringDecoderState.blockIndex + 2
                }
                // Keeps only the first length chars; a length above twice encoded.size makes
                // String throw.
                return String(decoded, 0, length)
            }
        }
    }
}
