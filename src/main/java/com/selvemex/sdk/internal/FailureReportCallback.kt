/*
 * Turns a boolean outcome into onCard with the stored card on true, or onError with an
 * InternalError on false, whose message is rebuilt by a private decode routine. decode shifts each
 * encoded character and can then rotate and reverse the array. It keeps its loop index, current
 * character and rotation in the shared ShiftDecoderState while holding that object's lock.
 */
package com.selvemex.sdk.internal

import android.text.TextUtils
import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import kotlin.math.sign

internal class FailureReportCallback(
    private val onCard: (card: SmartCard) -> Unit,
    private val card: SmartCard,
    private val onError: (error: SelvemexSDKError) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) = when (success) {
        true -> onCard(card)
        false -> onError(
            SelvemexSDKError.InternalError(
                decode(
                    36 - TextUtils.getTrimmedLength(""),
                    243 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                    false,
                    "",
                    ViewConfiguration.getZoomControlsTimeout().sign + 20
                ).intern()
            )
        )
    }

    private companion object {
        private const val CHAR_SHIFT = 150

        // Rebuilds an encoded string: shifts each character, rotates the result and optionally reverses it.
        private fun decode(length: Int, shift: Int, reverse: Boolean, encoded: String, rotation: Int): String {
            val source = encoded.toCharArray()
            return synchronized(ShiftDecoderState.lock) {
                var chars = CharArray(length)
                ShiftDecoderState.index = 0
                // Requires encoded to hold at least length characters. Each output char is the
                // source char + shift - CHAR_SHIFT, so a shift of 150 leaves characters unchanged.
                while (ShiftDecoderState.index < length) {
                    val index = ShiftDecoderState.index
                    ShiftDecoderState.current = source[index]
                    chars[index] = ShiftDecoderState.current + shift
                    chars[index] = chars[index] - CHAR_SHIFT
                    ShiftDecoderState.index = index + 1
                }
                // Rotates left by rotation positions: with length 5 and rotation 2, abcde becomes
                // cdeab. A rotation larger than length makes arraycopy throw.
                if (rotation > 0) {
                    ShiftDecoderState.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    System.arraycopy(copy, 0, chars, length - ShiftDecoderState.rotation, ShiftDecoderState.rotation)
                    System.arraycopy(copy, ShiftDecoderState.rotation, chars, 0, length - ShiftDecoderState.rotation)
                }
                // Reversal runs after rotation, so with both steps abcde ends as baedc.
                if (reverse) {
                    val reversed = CharArray(length)
                    ShiftDecoderState.index = 0
                    while (ShiftDecoderState.index < length) {
                        val index = ShiftDecoderState.index
                        reversed[index] = chars[length - index - 1]
                        ShiftDecoderState.index = index + 1
                    }
                    chars = reversed
                }
                String(chars)
            }
        }
    }
}
