/*
 * Links a looked-up smart card to an authenticator, or reports an internal error when no card was
 * found. The error message is built at runtime by the private decode helper, which shifts each
 * character, rotates the array and can reverse it, all under a shared lock. Link failures go to a
 * CardLookupCallback, which reloads cards before reporting, while the fallback is passed straight
 * to the link call.
 */
package com.selvemex.sdk.internal

import android.text.TextUtils
import android.view.View
import com.selvemex.sdk.SelvemexSDKError

internal class SmartCardHandler(
    private val callback: (SelvemexSDKError) -> Unit,
    private val manager: SmartCardManager,
    private val authenticatorId: String,
    private val fallback: () -> Unit,
) : (SmartCardInfo?) -> Unit {

    override fun invoke(smartCard: SmartCardInfo?) {
        // A null card or a null id both take this branch: the message is interned, the callback
        // gets an InternalError, and no link is attempted.
        val id = smartCard?.id ?: run {
            val message = decode(
                22 - TextUtils.lastIndexOf("", '0', 0),
                153 - View.resolveSizeAndState(0, 0, 0),
                true,
                "",
                TextUtils.getTrimmedLength("") + 10,
            ).intern()
            callback(SelvemexSDKError.InternalError(message)); return
        }
        manager.smartCardService.linkSmartCard(
            authenticatorId,
            id,
            fallback,
            CardLookupCallback(manager, authenticatorId, callback),
        )

    }

    private companion object {
        private const val CHAR_OFFSET = 58

        // Shifts every char of the encoded text, then rotates and optionally reverses the result
        fun decode(length: Int, shift: Int, reverse: Boolean, encoded: String, rotation: Int): String {
            val source = encoded.toCharArray()
            // Every step reads and writes fields on StringDecoderState, so the whole decode holds
            // its lock to keep concurrent calls from interleaving.
            return synchronized(StringDecoderState.lock) {
                var result = CharArray(length)
                StringDecoderState.index = 0
                while (StringDecoderState.index < length) {
                    // Assumes encoded has at least length chars; fewer throws
                    // ArrayIndexOutOfBoundsException.
                    StringDecoderState.current = source[StringDecoderState.index]
                    result[StringDecoderState.index] = StringDecoderState.current + shift
                    val position = StringDecoderState.index
                    result[position] = result[position] - CHAR_OFFSET
                    StringDecoderState.index = position + 1
                }
                if (rotation > 0) {
                    StringDecoderState.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    // Left rotation: with length 5 and rotation 2, ABCDE becomes CDEAB; rotation
                    // must not exceed length.
                    System.arraycopy(copy, 0, result, length - StringDecoderState.rotation, StringDecoderState.rotation)
                    System.arraycopy(copy, StringDecoderState.rotation, result, 0, length - StringDecoderState.rotation)
                }
                if (reverse) {
                    val reversed = CharArray(length)
                    StringDecoderState.index = 0
                    while (StringDecoderState.index < length) {
                        val position = StringDecoderState.index
                        reversed[position] = result[length - position - 1]
                        StringDecoderState.index = position + 1
                    }
                    result = reversed
                }
                String(result)
            }
        }
    }
}
