/*
 * ErrorCallback wraps an error handler and looks inside FormError results for specific error item
 * keys. It turns them into AwaitingFace2Face or CertificateExpired and forwards every other error
 * unchanged. The keys are rebuilt on each call by decodeKeyed. decodeKeyed steps a four-slot
 * generator over the state and key strings and XORs each generated char with the cipher text,
 * under KeyedDecoderState.lock.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.text.TextUtils
import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError

/**
 * Each of these masks is XORed into every restored character.
 */
private val decoderMaskLong: Long = 0L
private val decoderMaskInt: Int = 0
private val decoderMaskChar: Char = '\ud867'

// Restores an encoded string constant; the shared decoder state is guarded by its lock.
private fun decodeKeyed(seed: Char, state: String?, key: String?, cipher: String?, offset: Int): String {
    val cipherChars = cipher?.toCharArray()
    val keyChars = key?.toCharArray()
    val stateChars = state?.toCharArray()
    return synchronized(KeyedDecoderState.lock) {
        // The loop overwrites both copies. Indexing reaches slot 3 of each, so state and key need
        // at least four chars or the call throws.
        val work = stateChars!!.clone()
        val mix = keyChars!!.clone()
        work[0] = (seed.code xor work[0].code).toChar()
        mix[2] = (mix[2].code + offset).toChar()
        val length = cipherChars!!.size
        val out = CharArray(length)
        KeyedDecoderState.index = 0
        while (true) {
            val index = KeyedDecoderState.index
            if (index >= length) {
                break
            }
            // The slots rotate: at index 0 it reads work[0] and mix[2] and writes slot 3, and at
            // index 1 it reads work[1] and mix[3] and writes slot 0.
            val mixIndex = (index + 2) % 4
            val targetIndex = (index + 3) % 4
            val product = work[index % 4].code * 32718
            val mixChar = mix[mixIndex]
            val next = ((product + mixChar.code) % 65535).toChar()
            KeyedDecoderState.lastChar = next
            // This must run before work[targetIndex] is replaced on the next line, because it
            // reads the old value to carry the quotient into the mix slot.
            mix[targetIndex] = ((work[targetIndex].code * 32718 + mixChar.code) / 65535).toChar()
            work[targetIndex] = next
            val current = KeyedDecoderState.index
            // The output char is the generated char XORed with the cipher char at the same
            // position and the masks.
            out[current] = (next.code.toLong() xor cipherChars[current].code.toLong() xor decoderMaskLong
                    xor decoderMaskInt.toLong() xor decoderMaskChar.code.toLong()).toInt().toChar()
            KeyedDecoderState.index = current + 1
        }
        String(out)
    }
}

internal class ErrorCallback(private val onError: (SelvemexSDKError) -> Unit) : (SelvemexSDKError) -> Unit {
    override operator fun invoke(err: SelvemexSDKError) {
        // Yields the matching item or null, so any error that is not a FormError never matches.
        fun SelvemexSDKError.hasErrorItem(key: String) =
            (this as? SelvemexSDKError.FormError)?.errorItems?.find { it.key == key }

        // Conditions are tested in order, so a FormError carrying both keys becomes
        // AwaitingFace2Face.
        val sdkError = when {
            err.hasErrorItem(
                decodeKeyed(
                    (TextUtils.getOffsetAfter("", 0) + 33240).toChar(),
                    "",
                    "\u0000\u0000\u0000\u0000",
                    "",
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) - 283108392
                ).intern()
            ) != null -> SelvemexSDKError.AwaitingFace2Face
            err.hasErrorItem(
                decodeKeyed(
                    (10141 - Color.argb(0, 0, 0, 0)).toChar(),
                    "",
                    "\u0000\u0000\u0000\u0000",
                    "",
                    1242567531 - (ViewConfiguration.getTapTimeout() shr 16)
                ).intern()
            ) != null -> SelvemexSDKError.CertificateExpired
            else -> err
        }
        onError(sdkError)
    }
}
