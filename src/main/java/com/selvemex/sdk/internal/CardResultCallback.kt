/*
 * Turns a boolean outcome into one of two callbacks: true passes the stored card to onCard, and
 * false sends an InternalError whose message is rebuilt at call time by the private decode
 * routine. decode reads the companion's encoded tables and keeps its working values in the shared
 * ByteDecoderState fields. It holds ByteDecoderState.lock for the whole rebuild, so concurrent
 * callers can't interleave their index and character updates.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class CardResultCallback(
    private val onCard: (card: SmartCard) -> Unit,
    private val card: SmartCard,
    private val onError: (error: SelvemexSDKError) -> Unit
) : (success: Boolean) -> Unit {
    override fun invoke(success: Boolean) = when (success) {
        true -> onCard(card)
        // The message is interned, so repeated failures share one String instance.
        false -> onError(
            SelvemexSDKError.InternalError(
                decode(
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toShort(),
                    -79 - Color.blue(0),
                    616523306 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    Drawable.resolveOpacity(0, 0) - 1554290386,
                    View.MeasureSpec.getSize(0).toByte()
                ).intern()
            )
        )
    }

    private companion object {
        private const val CHAR_OFFSET = -616523239
        private const val INDEX_OFFSET = 1554290386
        private const val LENGTH_OFFSET = 78

        private val encodedShorts: ShortArray? = null
        private val encodedBytes: ByteArray? = byteArrayOf()

        // Rebuilds an encoded string by walking the encoded table backwards, each character
        // derived from the previous one.
        private fun decode(key: Short, length: Int, firstChar: Int, start: Int, mask: Byte): String =
            synchronized(ByteDecoderState.lock) {
                val builder = StringBuilder()
                // A length argument of -79 gives count -1, which means the real length is read
                // from the table entry at INDEX_OFFSET + start.
                var count = length + LENGTH_OFFSET
                val countFromTable = count == -1
                if (countFromTable) {
                    val bytes = encodedBytes
                    // The byte table is used whenever it is non-null, and the short table only
                    // when encodedBytes is null.
                    count = if (bytes != null) {
                        (bytes[INDEX_OFFSET + start] + LENGTH_OFFSET).toByte().toInt()
                    } else {
                        (encodedShorts!![INDEX_OFFSET + start] + LENGTH_OFFSET).toShort().toInt()
                    }
                }
                if (count > 0) {
                    // Reading starts at the last entry and moves down. For example, count 4 starts
                    // at start + 2 + INDEX_OFFSET and reads three entries down to start +
                    // INDEX_OFFSET. When the length came from the table, everything shifts up by
                    // one so that length entry is not read as a character.
                    ByteDecoderState.index = start + count - 2 + INDEX_OFFSET + (if (countFromTable) 1 else 0)
                    // The first character comes from firstChar alone, not from the table.
                    ByteDecoderState.current = (firstChar + CHAR_OFFSET).toChar()
                    builder.append(ByteDecoderState.current)
                    ByteDecoderState.previous = ByteDecoderState.current
                    ByteDecoderState.count = 1
                    while (ByteDecoderState.count < count) {
                        val bytes = encodedBytes
                        if (bytes != null) {
                            val encodedByte = bytes[ByteDecoderState.index--]
                            // Each later character is the previous one plus a delta, where the
                            // delta is the entry plus key, truncated to a byte and then XORed with
                            // mask. For example, a previous 'a' (97) with a delta of 2 gives 'c'.
                            ByteDecoderState.current = (ByteDecoderState.previous.code +
                                ((encodedByte + key).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val encodedShort = encodedShorts!![ByteDecoderState.index--]
                            ByteDecoderState.current = (ByteDecoderState.previous.code +
                                ((encodedShort + key).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(ByteDecoderState.current)
                        ByteDecoderState.previous = ByteDecoderState.current
                        ByteDecoderState.count++
                    }
                }
                builder.toString()
            }
    }
}
