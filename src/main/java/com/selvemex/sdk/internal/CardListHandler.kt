/*
 * Handles a list of smart cards delivered as a callback. A non-empty list goes to
 * SmartCardActions.resolveAction with the stored app, token, extra and session values and
 * onResult. An empty list sends an InternalError to onError. The error text is built by the
 * companion's decode, which returns it through a one-slot array that handle reads and interns.
 */
package com.selvemex.sdk.internal

import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import kotlin.math.sign

/**
 * Implementing the function type lets an instance be passed wherever a (List<SmartCard>) -> Unit
 * callback is expected; invoke only forwards to handle.
 */
internal class CardListHandler(
    private val sessionId: String,
    private val onError: (SelvemexSDKError) -> Unit,
    private val appId: String,
    private val token: String,
    private val extraA: String,
    private val extraB: String,
    private val extraC: String,
    private val onResult: (NotificationAction) -> Unit
) : (List<SmartCard>) -> Unit {

    fun handle(list: List<SmartCard>) {
        if (list.isNotEmpty()) {
            SmartCardActions.resolveAction(appId, token, extraA, extraB, extraC, onResult, list, sessionId)
        } else {
            // decode returns Unit and hands its text back through this single slot, which is why
            // os[0] is cast to String afterwards.
            val os = arrayOfNulls<Any>(1)
            decode(
                (SystemClock.elapsedRealtimeNanos().sign - 110).toShort(),
                TextUtils.lastIndexOf("", '0') - 124,
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1156498286,
                -1645448958 - ExpandableListView.getPackedPositionChild(0L),
                Gravity.getAbsoluteGravity(0, 0).toByte(),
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
        // The cursor and character state live in shared EvidenceProvider.Unknown fields, which
        // CardLoginHandler's decode also uses, so decoding holds that object's lock.
        os[0] = synchronized(EvidenceProvider.Unknown.lock) {
            val builder = StringBuilder()
            // A sum of exactly -1 means the length is stored in the table at i2 + offsetA; any
            // other sum is the length itself, and zero or less yields an empty string.
            var length = i + offsetB
            val fromTable = length == -1
            if (fromTable) {
                length = if (bytesTable != null){
                    ((bytesTable[i2 + offsetA] + offsetB).toByte()).toInt()
                }else{
                    ((shortsTable!![i2 + offsetA] + offsetB).toShort()).toInt()
                }
            }
            if (length > 0) {
                // With length 4 and no stored length, the cursor starts at i2 + 2 + offsetA and
                // walks down to i2 + offsetA, reading three entries; a stored length adds 1 to
                // skip its own slot.
                EvidenceProvider.Unknown.index = i2 + length - 2 + offsetA + (if (fromTable) 1 else 0)
                EvidenceProvider.Unknown.current = (i1 + baseChar).toChar()
                builder.append(EvidenceProvider.Unknown.current)
                EvidenceProvider.Unknown.previous = EvidenceProvider.Unknown.current
                EvidenceProvider.Unknown.count = 1
                while (EvidenceProvider.Unknown.count < length) {
                    if (bytesTable != null){
                        // Each character is the previous one plus a delta: the entry plus s, cut
                        // to a signed byte, then xor b. With previous 'a' (97), entry 3, s 0 and b
                        // 0, the result is 'd' (100).
                        EvidenceProvider.Unknown.current = (EvidenceProvider.Unknown.previous.code + ((bytesTable[EvidenceProvider.Unknown.index--] + s).toByte().toInt() xor
								b.toInt())).toChar()
                    }else {
                        EvidenceProvider.Unknown.current = (EvidenceProvider.Unknown.previous.code + ((shortsTable!![EvidenceProvider.Unknown.index--] + s).toShort().toInt() xor
                                b.toInt())).toChar()
                    }
                    builder.append(EvidenceProvider.Unknown.current)
                    EvidenceProvider.Unknown.previous = EvidenceProvider.Unknown.current
                    ++EvidenceProvider.Unknown.count
                }
            }
            builder.toString()
        }
    }
    private const val offsetA = 1645448973
    private const val offsetB = 124
    private const val baseChar = -1156498219
  }
}
