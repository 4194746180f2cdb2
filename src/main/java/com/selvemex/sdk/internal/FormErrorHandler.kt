/*
 * Routes SDK errors to one onError callback, replacing a form error with InvalidInput when any of
 * its error items has a key equal to a string decoded at runtime. Every other error, and any form
 * error without such a key, is forwarded unchanged.
 */
package com.selvemex.sdk.internal

import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError

internal class FormErrorHandler(private val onError: (SelvemexSDKError) -> Unit) : (SelvemexSDKError) -> Unit {

    /**
     * Implementing the function type lets the handler be passed straight in as an error callback;
     * it only delegates to handle.
     */
    override fun invoke(item: SelvemexSDKError) {
        handle(item)
    }

    fun handle(item: SelvemexSDKError) {
        if (item is SelvemexSDKError.FormError) {
            val errorItems = item.errorItems
            // any stops at the first match, and an empty errorItems list gives false, so the
            // original FormError is forwarded.
            val isInvalid = errorItems.any {
                // The decode arguments are computed from ViewConfiguration values shifted right by
                // 16 bits rather than stored as literals; the match uses equals.
                it.key == decrypt(
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 18,
                    259 - (ViewConfiguration.getLongPressTimeout() shr 16),
                    false,
                    "",
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 2
                ).intern()
            }

            if (isInvalid) {
                onError(SelvemexSDKError.InvalidInput)
                return
            }

            onError(item)
            return
        }

        onError(item)
    }

    private companion object {
        private const val SHIFT = 154

        // Decodes an obfuscated string: shifts each char, rotates left by rotation and optionally reverses it.
        private fun decrypt(length: Int, offset: Int, reverse: Boolean, data: String, rotation: Int): String {
            val source = data.toCharArray()
            // source must hold at least length chars, or indexing throws.
            var chars = CharArray(length)
            for (index in 0 until length) {
                chars[index] = (source[index].code + offset).toChar()
                // The net shift is offset minus SHIFT per char, e.g. offset 200 turns code 100
                // into 146.
                chars[index] = (chars[index].code - SHIFT).toChar()
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // This rotates left, e.g. length 5 and rotation 2 turn "abcde" into "cdeab";
                // rotation must not exceed length.
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                for (index in 0 until length) {
                    reversed[index] = chars[length - index - 1]
                }
                chars = reversed
            }
            return String(chars)
        }
    }
}
