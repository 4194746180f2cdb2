/*
 * AuthCallback is invoked with an EvidenceTransport and forwards that transport's id to the
 * LoginFlow smart-card validator for the current flow. It passes along the card's authenticatorId,
 * a ValidatedCallback for success and an ErrorCallback wrapping onError. If no id can be obtained,
 * it reports an InternalError whose message is rebuilt by decodeTable. decodeTable holds
 * TableDecoderState.lock while it writes the shared index and length.
 */
package com.selvemex.sdk.internal

import android.text.TextUtils
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

/**
 * Each restored character is the entry of this table at the input code shifted by the offset,
 * minus decodeBias.
 */
private val decodeTableChars = charArrayOf()
private val decodeFromBytes = true
private val decodeFromChars = true
private val decodeBias = 19

// Restores an encoded string constant from a lookup table; the shared decoder state is guarded by its lock.
private fun decodeTable(codes: IntArray?, chars: String?, offset: Int, bytes: String?): String {
    // ISO_8859_1 maps each char to one byte, but Kotlin bytes are signed, so codes above 127
    // arrive negative before the offset is added.
    val byteCodes = bytes?.toByteArray(Charsets.ISO_8859_1)
    val charCodes = chars?.toCharArray()
    return synchronized(TableDecoderState.lock) {
        val table = decodeTableChars
        val bias = decodeBias
        // Both flags are constant true, so the byte branch is the one that runs and the codes and
        // chars arguments go unread.
        if (decodeFromBytes) {
            TableDecoderState.length = byteCodes!!.size
            val out = CharArray(TableDecoderState.length)
            TableDecoderState.index = 0
            while (TableDecoderState.index < TableDecoderState.length) {
                val index = TableDecoderState.index
                // Input is read from its end, so the output is reversed: for three codes, out[0]
                // comes from byteCodes[2] and out[2] from byteCodes[0].
                out[index] = table[byteCodes[TableDecoderState.length - 1 - index] + offset] - bias
                TableDecoderState.index = index + 1
            }
            String(out)
        } else if (decodeFromChars) {
            TableDecoderState.length = charCodes!!.size
            val out = CharArray(TableDecoderState.length)
            TableDecoderState.index = 0
            while (TableDecoderState.index < TableDecoderState.length) {
                val index = TableDecoderState.index
                out[index] = table[charCodes[TableDecoderState.length - 1 - index].code - offset] - bias
                TableDecoderState.index = index + 1
            }
            String(out)
        } else {
            TableDecoderState.length = codes!!.size
            val out = CharArray(TableDecoderState.length)
            TableDecoderState.index = 0
            while (TableDecoderState.index < TableDecoderState.length) {
                val index = TableDecoderState.index
                out[index] = table[codes[TableDecoderState.length - 1 - index] - offset] - bias
                TableDecoderState.index = index + 1
            }
            String(out)
        }
    }
}

internal class AuthCallback(
    private val onError: (SelvemexSDKError) -> Unit,
    private val version: LoginFlow,
    private val card: SmartCard,
    private val onDone: () -> Unit
) : (EvidenceTransport?) -> Unit {
    /**
     * When the transport or its id is null, validation is skipped and an InternalError is reported
     * through onError instead.
     */
    fun handleCard(card: EvidenceTransport?) = card
        ?.getId()
        ?.let { LoginFlow.smartCardValidator(version).validate(this.card.authenticatorId, it, ValidatedCallback(version, this.card, onDone), ErrorCallback(onError)) }
        ?: onError(SelvemexSDKError.InternalError(decodeTable(null, null, TextUtils.indexOf("", '0', 0, 0) + 128, "").intern()))

    /**
     * Delegating here lets an instance be passed wherever a (EvidenceTransport?) -> Unit callback
     * is expected.
     */
    override fun invoke(card: EvidenceTransport?) = handleCard(card)
}
