/*
 * Handles the reply to a sent confirmation code. On success, it asks payload.confirmedAt for a
 * follow-up confirmation on card.id and passes confirmedCard to onConfirmed. On failure, it builds
 * a message with the companion's shift-and-rotate decodeString and reports it as InternalError.
 */
package com.selvemex.sdk.internal

import android.os.SystemClock
import android.view.Gravity
import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import kotlin.jvm.internal.Lambda

internal class ConfirmationCallback(
    private val payload: DeviceWithHint,
    private val card: SmartCard,
    private val onConfirmed: (SmartCard) -> Unit,
    private val confirmedCard: SmartCard,
    private val onError: (SelvemexSDKError) -> Unit
) : Lambda<Unit>(1), (Boolean) -> Unit {
    fun handleResult(success: Boolean) {
        val step = flowSeed + 103
        flowCounter = step % 128
        if (success) {
            // onConfirmed is called right after this request is made; the request's own result
            // goes to NoOpBooleanCallback.instance.
            payload.confirmedAt.requestConfirmation(card.id, NoOpBooleanCallback.instance)
            onConfirmed(confirmedCard)
            return
        }
        val absoluteGravity = Gravity.getAbsoluteGravity(0, 0)
        val uptimeMillis = SystemClock.uptimeMillis()
        // shift is 154 plus the sign of uptimeMillis, so 155 for any positive uptime; after
        // decodeString subtracts charOffset 61, each char moves by 94.
        val shift = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 154
        // For a key repeat timeout below 65536 ms, the shifted value is 0 and rotation is 3.
        val rotation = 3 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
        val decoded = arrayOfNulls<Any>(1)
        // Gravity 0 has no relative flags, so getAbsoluteGravity returns 0 and length is 38;
        // reverse is false, so only shift and rotation apply.
        decodeString(38 - absoluteGravity, shift, false, "", rotation, decoded)
        onError(SelvemexSDKError.InternalError((decoded[0] as String).intern()))
        val next = flowSeed + 61
        flowCounter = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Trace: flowCounter starts at 0, so step is 87 and flowSeed is 87. handleResult then leaves
     * flowCounter at 62 or 20, both even, so step stays odd and evenStep stays false.
     */
    override fun invoke(success: Boolean) {
        val step = flowCounter + 87
        flowSeed = step % 128
        val evenStep = step % 2 == 0
        handleResult(success)
        if (evenStep) {
            throw NullPointerException()
        }
    }

    private companion object {
        // Counters whose parity selects the path taken on each call.
        var flowCounter = 0
        var flowSeed = 1
        var charOffset = 61

        // Shifts each character, then rotates and optionally reverses the result.
        fun decodeString(length: Int, shift: Int, reverse: Boolean, encoded: String, rotation: Int, out: Array<Any?>) {
            val source = encoded.toCharArray()
            val decoded = synchronized(ShiftDecoderState.lock) {
                var chars = CharArray(length)
                ShiftDecoderState.index = 0
                while (ShiftDecoderState.index < length) {
                    val index = ShiftDecoderState.index
                    ShiftDecoderState.current = source[index]
                    chars[index] = ShiftDecoderState.current + shift
                    chars[index] = chars[index] - charOffset
                    ShiftDecoderState.index = index + 1
                }
                if (rotation > 0) {
                    ShiftDecoderState.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    // This is a left rotation: the first rotation chars of copy go to the end and
                    // the rest to the front, so abcde with rotation 2 becomes cdeab.
                    System.arraycopy(copy, 0, chars, length - ShiftDecoderState.rotation, ShiftDecoderState.rotation)
                    System.arraycopy(copy, ShiftDecoderState.rotation, chars, 0, length - ShiftDecoderState.rotation)
                }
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
            out[0] = decoded
        }
    }
}
