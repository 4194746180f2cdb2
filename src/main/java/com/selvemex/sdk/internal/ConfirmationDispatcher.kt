/*
 * Runs a chain of confirmation requests over a map of pending confirmations, one key at a time,
 * and ends with either one completion call or one error. dispatch copies the keys into a list and
 * starts confirmAt at index 0. Each success callback from the confirmation service moves on to the
 * next index, so a request starts only after the one before it has called back. The class is
 * itself a function of the map, and invoke hands the map to dispatch. Error messages for missing
 * entries are built by two companion decoders that keep their working state in shared fields
 * guarded by locks.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError

/**
 * Requests confirmation for every entry of the map, one after another in the map's key order.
 * Calls [onConfirmed] once all entries are done (or the map is empty) and [onError] on failure.
 */
internal class ConfirmationDispatcher(
    private val onConfirmed: () -> Unit,
    private val onError: (SelvemexSDKError) -> Unit,
    private val featureFlagEnabled: ConfirmationCoordinator,
    private val sdkName: String
) : (Map<String, PendingConfirmation>) -> Unit {

    override fun invoke(requiredById: Map<String, PendingConfirmation>) {
        dispatch(requiredById)
    }

    fun dispatch(requiredById: Map<String, PendingConfirmation>) {
        // An empty map needs no requests, so completion is reported at once and no service call is
        // made.
        if (requiredById.isEmpty()) {
            onConfirmed()
            return
        }

        // The key list fixes the order for the whole chain, so later steps look up keys by
        // position in this list rather than iterating the map again.
        val keys = requiredById.keys.toList()
        val required = requiredById[keys.first()]
        // The value type is non-null, so a null here means the first key no longer maps to an
        // entry; that case goes to onError and the chain never starts.
        if (required != null) {
            confirmAt(keys, requiredById, 0, keys.first(), required)
        } else {
            val length = PointF.length(0.0f, 0.0f)
            val uptimeMillis = SystemClock.uptimeMillis()
            // The message text is produced by decode from the companion tables while holding that
            // decoder's lock.
            val internalErrorMessage = (decode(
                (96 - Color.argb(0, 0, 0, 0)).toShort(),
                (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) - 9,
                347488815 - TextUtils.lastIndexOf("", '0', 0, 0),
                -1684967878 + TextUtils.getTrimmedLength(""),
                (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toByte()
            ) as java.lang.String).intern()
            onError(SelvemexSDKError.InternalError(internalErrorMessage))
        }
    }

    /** Requests confirmation for [key] and, once confirmed, continues with the next key. */
    private fun confirmAt(
        keys: List<String>,
        requiredById: Map<String, PendingConfirmation>,
        index: Int,
        key: String,
        required: PendingConfirmation
    ) {
        // onError is handed to the service as it is, so errors the service reports reach the
        // caller directly; the chain moves forward only from the success callback below.
        ConfirmationCoordinator.confirmationService(featureFlagEnabled).requestConfirmation(
            key,
            required.id,
            sdkName,
            required.confirmedAt,
            { _ ->
                val nextIndex = index + 1
                // getOrNull returns null once nextIndex passes the last key. For three keys, the
                // callback at index 2 finds no key at index 3 and finishes the chain.
                val nextKey = keys.getOrNull(nextIndex)
                if (nextKey != null) {
                    val next = requiredById[nextKey]
                    // A listed key with no entry in the map stops the chain with an InternalError
                    // instead of skipping that key.
                    if (next != null) {
                        confirmAt(keys, requiredById, nextIndex, nextKey, next)
                    } else {
                        val internalErrorMessage = (decodeChars(
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            "",
                            "",
                            "",
                            TextUtils.getTrimmedLength("")
                        ) as java.lang.String).intern()
                        onError(SelvemexSDKError.InternalError(internalErrorMessage))
                    }
                } else {
                    // This is reached only after the last key's success callback, so onConfirmed
                    // runs once per completed chain.
                    onConfirmed()
                }
            },
            onError
        )
    }

    companion object {
        private const val LENGTH_OFFSET = 8
        private const val TABLE_OFFSET = 1684967888
        private const val CHAR_OFFSET = -347488747
        private val byteTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null

        private val longKey: Long = 0L
        private val intKey: Int = 0
        private val charKey: Char = '\u9564'

        /** Decodes a string from [byteTable], or from [shortTable] when there is no byte table. */
        private fun decode(
            shift: Short,
            lengthSeed: Int,
            firstChar: Int,
            tableIndex: Int,
            mask: Byte
        ): String {
            // decodeIndex, decodeChar, previousChar and decodeCount are shared fields, so the lock
            // keeps two decodes from overwriting each other's progress.
            return synchronized(EvidenceProvider.Unknown.decodeLock) {
                val sb = StringBuilder()
                // lengthSeed is shifted by LENGTH_OFFSET. A seed of 2 gives a length of 10, while
                // a result of exactly -1 means the length is read from the table instead.
                var length = lengthSeed + LENGTH_OFFSET
                val fromTable = length == -1
                if (fromTable) {
                    val bytes = byteTable
                    length = if (bytes != null) {
                        (bytes[TABLE_OFFSET + tableIndex] + LENGTH_OFFSET).toByte().toInt()
                    } else {
                        (shortTable!![TABLE_OFFSET + tableIndex] + LENGTH_OFFSET).toShort().toInt()
                    }
                }
                // A length of zero or less appends nothing and returns an empty string.
                if (length > 0) {
                    // Reading starts at the high end of the range and moves down. With length 3,
                    // no table length and tableIndex t, it reads index t+TABLE_OFFSET+1 and then
                    // t+TABLE_OFFSET.
                    EvidenceProvider.Unknown.decodeIndex =
                        tableIndex + length - 2 + TABLE_OFFSET + (if (fromTable) 1 else 0)
                    EvidenceProvider.Unknown.decodeChar = (firstChar + CHAR_OFFSET).toChar()
                    sb.append(EvidenceProvider.Unknown.decodeChar)
                    EvidenceProvider.Unknown.previousChar = EvidenceProvider.Unknown.decodeChar
                    EvidenceProvider.Unknown.decodeCount = 1
                    // Each later character is the previous character plus the table value after
                    // adding shift, narrowing to the element type and applying the XOR mask, so
                    // every output character depends on all the ones before it.
                    while (EvidenceProvider.Unknown.decodeCount < length) {
                        val bytes = byteTable
                        // The byte table is used whenever it is present, and the short table only
                        // when the byte table is null.
                        if (bytes != null) {
                            val value = bytes[EvidenceProvider.Unknown.decodeIndex--]
                            EvidenceProvider.Unknown.decodeChar =
                                (EvidenceProvider.Unknown.previousChar.code +
                                        ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val value = shortTable!![EvidenceProvider.Unknown.decodeIndex--]
                            EvidenceProvider.Unknown.decodeChar =
                                (EvidenceProvider.Unknown.previousChar.code +
                                        ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        sb.append(EvidenceProvider.Unknown.decodeChar)
                        EvidenceProvider.Unknown.previousChar = EvidenceProvider.Unknown.decodeChar
                        EvidenceProvider.Unknown.decodeCount++
                    }
                }
                sb.toString()
            }
        }

        /** Decodes [data] with a keystream derived from [key], [seed], [mask] and [shift]. */
        private fun decodeChars(key: Char, seed: String, mask: String, data: String, shift: Int): String {
            val dataChars = data.toCharArray()
            val maskChars = mask.toCharArray()
            val seedChars = seed.toCharArray()
            // The loop keeps its index and current character in EvidenceMethod's shared fields, so
            // they are read and written only under this lock.
            return synchronized(EvidenceMethod.decodeLock) {
                // Copies are changed in place so the seed and mask strings passed in keep their
                // original contents.
                val state = seedChars.clone()
                val carry = maskChars.clone()
                state[0] = (key.code xor state[0].code).toChar()
                carry[2] = (carry[2].code + shift.toChar().code).toChar()
                val length = dataChars.size
                val output = CharArray(length)
                EvidenceMethod.decodeIndex = 0
                while (true) {
                    val index = EvidenceMethod.decodeIndex
                    if (index >= length) {
                        break
                    }
                    // state and carry are used as four-slot rings. Step i reads state[i%4] and
                    // carry[(i+2)%4] and writes slot (i+3)%4 of both.
                    val carryIndex = (index + 2) % 4
                    val stateIndex = (index + 3) % 4
                    val product = state[index % 4].code * 32718
                    val carryChar = carry[carryIndex]
                    // The next keystream character is (state × 32718 + carry) mod 65535, and the
                    // carry for the written slot keeps the quotient of the same kind of sum.
                    val next = ((product + carryChar.code) % 65535).toChar()
                    EvidenceMethod.decodeChar = next
                    carry[stateIndex] = ((state[stateIndex].code * 32718 + carryChar.code) / 65535).toChar()
                    state[stateIndex] = next
                    val outIndex = EvidenceMethod.decodeIndex
                    // Each output character is the keystream character XORed with the data
                    // character at the same index and with the three key fields, so the output is
                    // exactly as long as data.
                    output[outIndex] = (next.code.toLong() xor dataChars[outIndex].code.toLong() xor longKey xor
                            intKey.toLong() xor charKey.code.toLong()).toInt().toChar()
                    EvidenceMethod.decodeIndex = outIndex + 1
                }
                String(output)
            }
        }
    }
}
