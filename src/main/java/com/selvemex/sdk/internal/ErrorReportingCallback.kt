/*
 * Splits a boolean outcome the same way: true forwards the stored SuccessResult, false reports an
 * InternalError whose text comes from decode. decode runs a generator over four key chars and four
 * state chars, xors each generated char with a payload char, and keeps its cursor and last
 * generated value in EvidenceMethod fields that are only written while EvidenceMethod.lock is
 * held.
 */
package com.selvemex.sdk.internal

import android.text.TextUtils
import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError

internal class ErrorReportingCallback(
    private val onSuccess: (SuccessResult) -> Unit,
    private val card: SuccessResult,
    private val onError: (SelvemexSDKError) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            onSuccess(card)
        } else {
            onError(SelvemexSDKError.InternalError(
                decode(TextUtils.indexOf("", "", 0, 0).toChar(), "", "\u0000\u0000\u0000\u0000", "", 536423768 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).intern()))
        }
    }

    companion object {
        private val seed = 624002909
        /**
         * mask and sentAt are both zero, so xoring them into each output char leaves it unchanged.
         */
        private inline val mask get() = '\u0000'
        private inline val sentAt get() = 0.toLong()

        // Decodes an obfuscated message; the position counter is shared and guarded by EvidenceMethod.lock.
        private fun decode(key: Char, keyText: String, stateText: String, payload: String, offset: Int): String {
            val data = payload.toCharArray()
            val keyChars = keyText.toCharArray()
            val stateChars = stateText.toCharArray()
            return synchronized(EvidenceMethod.lock) {
                // Working on clones means the arrays built from keyText and stateText keep their
                // values while the copies are rewritten.
                val keys = keyChars.clone()
                val states = stateChars.clone()
                // key is folded into the first key char and offset into the third state char
                // before any output is made, so both change every char generated afterwards.
                keys[0] = (key.code xor keys[0].code).toChar()
                states[2] = (states[2].code + offset).toChar()
                val length = data.size
                val output = CharArray(length)
                EvidenceMethod.position = 0
                while (EvidenceMethod.position < length) {
                    val position = EvidenceMethod.position
                    // Indices run modulo 4, so keys and states need at least four chars; e.g.
                    // position 5 reads keys[1] and states[3] and rewrites index 0 of both.
                    val stateIndex = (position + 2) % 4
                    val nextIndex = (position + 3) % 4
                    val product = keys[position % 4].code * 32718
                    val state = states[stateIndex]
                    // The remainder modulo 65535 becomes the generated char, while the next line
                    // keeps the quotient of keys[nextIndex] * 32718 + state as the state at
                    // nextIndex, carrying the high part into later steps.
                    val mixed = ((product + state.code) % 65535).toChar()
                    EvidenceMethod.lastValue = mixed
                    states[nextIndex] = ((keys[nextIndex].code * 32718 + state.code) / 65535).toChar()
                    keys[nextIndex] = mixed
                    val current = EvidenceMethod.position
                    // seed is an Int xored as a Long, and toInt().toChar() keeps only the low 16
                    // bits of the combined value.
                    output[current] = (mixed.code.toLong() xor data[current].code.toLong() xor sentAt
                            xor seed.toLong() xor mask.code.toLong()).toInt().toChar()
                    EvidenceMethod.position = current + 1
                }
                String(output)
            }
        }
    }
}
