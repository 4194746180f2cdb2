/*
 * Looks for the card whose id equals cardId and, if found, passes a LoginSmartCard action to
 * onLogin. The action carries requestId, the card, the device parsed by RequesterDevice.fromString
 * and the three extra strings. When no card matches, including on an empty list, an InternalError
 * goes to onError instead. Its text comes from the companion's decode, which starts from a seed
 * character, adds table-driven deltas and returns the result through a one-element array. decode
 * shares the EvidenceProvider.Unknown fields and lock with the matching routine in
 * CardListHandler.
 */
package com.selvemex.sdk.internal

import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.RequesterDevice
import com.selvemex.sdk.SmartCard

internal class CardLoginHandler(
    private val onError: (SelvemexSDKError) -> Unit,
    private val cardId: String,
    private val requestId: String,
    private val deviceId: String,
    private val extraA: String,
    private val extraB: String,
    private val extraC: String,
    private val onLogin: (NotificationAction) -> Unit
) : (List<SmartCard>) -> Unit {

    fun handle(list: List<SmartCard>) {
        // Only the first card with a matching id is used, and later cards with the same id are
        // ignored. requestId is given both to the action and as the payload's last field.
        list.firstOrNull { it.id == cardId }?.let { smartCard ->
            onLogin(
                NotificationAction.LoginSmartCard(
                    requestId,
                    NotificationAction.LoginSmartCard.SmartCardLoginPayload(
                        smartCard,
                        RequesterDevice.fromString(deviceId),
                        extraA,
                        extraB,
                        extraC,
                        requestId
                    )
                )
            )
        } ?: run {
            val complexToFloat = TypedValue.complexToFloat(0)
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val os = arrayOfNulls<Any>(1)
            // The sign expressions map each TypedValue result to -1, 0 or 1 before a constant is
            // subtracted, so these two arguments are small integers shifted by fixed amounts.
            decode(
                ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) - 11).toShort(),
                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) - 65,
                View.resolveSizeAndState(0, 0, 0) - 1915555961,
                1847711625 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toByte(),
                os
            )
            onError(SelvemexSDKError.InternalError((os[0] as String).intern()))
        }
    }

    override fun invoke(p1: List<SmartCard>) {
        handle(p1)
    }

    private companion object {
    private val shortsTable: ShortArray? = null
    private val bytesTable: ByteArray? = byteArrayOf()
	  
	// Decodes an obfuscated string from the tables into os[0].
	private fun decode(s: Short, i: Int, i1: Int, i2: Int, b: Byte, os: Array<Any?>) {
        // The lock is needed because index, current, previous and count are fields of the shared
        // EvidenceProvider.Unknown object rather than locals, so two decodes at once would
        // overwrite each other's cursor.
        os[0] = synchronized(EvidenceProvider.Unknown.lock) {
            val builder = StringBuilder()
            // Here offsetA shifts i into the length and offsetB shifts i2 into table positions,
            // the reverse of CardListHandler. A sum of -1 takes the length from the table instead.
            var length = i + offsetA
            val fromTable = length == -1
            if (fromTable) {
                length = if (bytesTable != null) {
                    ((bytesTable[i2 + offsetB] + offsetA).toByte()).toInt()
                }
                else {
                    ((shortsTable!![i2 + offsetB] + offsetA).toShort()).toInt()
                }
            }
            if (length > 0) {
                // When the length came from the table, the added 1 skips that length slot. With
                // length 3 the cursor starts at i2 + 2 + offsetB and reads two entries down to i2
                // + 1 + offsetB.
                EvidenceProvider.Unknown.index =
                    i2 + length - 2 + offsetB + (if (fromTable) 1 else 0)
                EvidenceProvider.Unknown.current = (i1 + baseChar).toChar()
                builder.append(EvidenceProvider.Unknown.current)
                EvidenceProvider.Unknown.previous =
                    EvidenceProvider.Unknown.current
                EvidenceProvider.Unknown.count = 1
                while (EvidenceProvider.Unknown.count < length) {
                    if (bytesTable != null) {
                        // Adding s and narrowing with toByte wraps the entry into -128..127 before
                        // the xor with b. toChar keeps the sum to 16 bits, so a negative delta
                        // moves backwards from the previous character.
                        EvidenceProvider.Unknown.current =
                            (EvidenceProvider.Unknown.previous.code + ((bytesTable[EvidenceProvider.Unknown.index--] + s).toByte().toInt() xor
                                    b.toInt())).toChar()
                    }
                    else {
                        EvidenceProvider.Unknown.current =
                            (EvidenceProvider.Unknown.previous.code + ((shortsTable!![EvidenceProvider.Unknown.index--] + s).toShort().toInt() xor
                                    b.toInt())).toChar()
                    }
                    builder.append(EvidenceProvider.Unknown.current)
                    EvidenceProvider.Unknown.previous =
                        EvidenceProvider.Unknown.current
                    ++EvidenceProvider.Unknown.count
                }
            }
            // A length of zero or less skips the seed and loop and yields an empty string.
            builder.toString()
        }
    }
    private const val offsetA = 64
    private const val offsetB = -1847711615
    private const val baseChar = 1915556028
  }
}
