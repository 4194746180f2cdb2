/*
 * Turns a boolean outcome into one of two callbacks: true hands the stored SuccessResult to
 * onSuccess, false builds an InternalError whose message comes from the companion's decode
 * routine. decode holds EvidenceProvider.ReadId.lock for its whole loop because its cursor is the
 * shared ReadId.position, so two callers cannot move each other's progress.
 */
package com.selvemex.sdk.internal

import android.os.SystemClock
import com.selvemex.sdk.SelvemexSDKError

internal class ConditionalCallbackHandler(
    private val onSuccess: (SuccessResult) -> Unit,
    private val card: SuccessResult,
    private val onError: (SelvemexSDKError) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            onSuccess(card)
        } else {
            // The length argument is 23 minus the result of comparing elapsedRealtime with zero,
            // so it is 22 once the clock is above 0 and 23 only at exactly 0.
            onError(SelvemexSDKError.InternalError(
                decode("", 23 - SystemClock.elapsedRealtime().compareTo(0L.toLong())).intern()))
        }
    }

    companion object {
        private val keyA = '\u8e2b'
        private val keyB = '\uf694'
        private val keyC = '\uc57e'
        private val keyD = '\uca63'

        // Decodes an obfuscated message two chars at a time with 16 rounds per block.
        private fun decode(buffer: String, length: Int): String {
            val data = buffer.toCharArray()
            val result = synchronized(EvidenceProvider.ReadId.lock) {
                val step = -0x9e37
                val output = CharArray(data.size)
                EvidenceProvider.ReadId.position = 0
                val trio = CharArray(2)

                // Each step reads data at position and position + 1, so the buffer is consumed two
                // chars at a time and needs an even count.
                while (EvidenceProvider.ReadId.position < data.size) {
                    trio[0] = data[EvidenceProvider.ReadId.position]
                    trio[1] = data[EvidenceProvider.ReadId.position + 1]
                    var sum = 0xe360
                    repeat(16) {
                        // Kotlin's infix xor binds looser than +, so each term is ((other + sum)
                        // xor ((other shl 4) + key)) xor ((other ushr 5) + key), and toChar keeps
                        // only the low 16 bits.
                        trio[1] = (trio[1].code - (trio[0].code + sum xor (trio[0].code shl 4) + keyB.code xor (trio[0].code ushr 5) + keyC.code)).toChar()
                        trio[0] = (trio[0].code - (trio[1].code + sum xor (trio[1].code shl 4) + keyD.code xor (trio[1].code ushr 5) + keyA.code)).toChar()
                        // sum starts at 0xe360 and moves by step on each of the 16 rounds, so
                        // every round subtracts a different mixing value.
                        sum += step
                    }
                    output[EvidenceProvider.ReadId.position] = trio[0]
                    output[EvidenceProvider.ReadId.position + 1] = trio[1]
                    EvidenceProvider.ReadId.position += 2
                }
                // Only the first length chars of output are returned, so any decoded chars past
                // length are dropped.
                return@synchronized String(output, 0, length)
            }
            return result
        }
    }
}
