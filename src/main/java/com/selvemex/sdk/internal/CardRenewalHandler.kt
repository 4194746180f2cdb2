/*
 * Turns a renewed smart card into a RenewSmartCard action tagged with requestId and passes it to
 * onRenewal; a null card reports an InternalError through onError. The message comes from decode,
 * which runs sixteen rounds over each pair of characters with the four key constants. decode
 * returns the first i characters through a one-element array and holds
 * EvidenceProvider.ReadId.lock, since its loop index lives on that shared object.
 */
package com.selvemex.sdk.internal

import android.view.ViewConfiguration
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard

internal class CardRenewalHandler(
    private val onError: (SelvemexSDKError) -> Unit,
    private val requestId: String,
    private val onRenewal: (NotificationAction.RenewSmartCard) -> Unit
) : (SmartCard?) -> Unit {

    fun handle(card: SmartCard?) {
        if (card != null) {
            onRenewal(
                NotificationAction.RenewSmartCard(
                    requestId,
                    NotificationAction.RenewSmartCard.SmartCardRenewalPayload(card)
                )
            )
        } else {
            val os = arrayOfNulls<Any>(1)
            decode("", 34 - (ViewConfiguration.getScrollBarSize() shr 8), os)
            onError(SelvemexSDKError.InternalError((os[0] as String).intern()))
        }
    }

    override fun invoke(p1: SmartCard?) {
        handle(p1)
    }

    private companion object {
private const val keyA = 0x471f
private const val keyB = 0x92aa
private const val keyC = 0x14b3
private const val keyD = 0xfa07

// Decodes an obfuscated string of length i into os[0].
private fun decode(s: String,i: Int, os: kotlin.Array<Any?>): Unit {
  os[0] = synchronized(EvidenceProvider.ReadId.lock) {
    val chars = s.toCharArray()
    val result = CharArray(chars.size)
    EvidenceProvider.ReadId.index = 0
    val state = CharArray(2)
    // Characters are taken two at a time, so the input length must be even and at least i.
    while (EvidenceProvider.ReadId.index < chars.size) {
      state[0] = chars[EvidenceProvider.ReadId.index]
      state[1] = chars[EvidenceProvider.ReadId.index + 1]
      var sum = 0xe370
      for (round in 0..15) {
        val left = state[0].code
        // Each round first changes the second character using the first, then the first using the
        // updated second. sum starts at 0xe370 and drops by 40503 per round, and toChar keeps
        // every result within 16 bits.
        state[1] = (state[1].code - ((left + sum) xor
                ((left shl 4) + keyC) xor ((left ushr 5) + keyD))).toChar()
        val right = state[1].code
        state[0] = (left - (((right ushr 5) + keyA) xor
                ((right + sum) xor ((right shl 4) + keyB)))).toChar()
        sum -= 40503
      }
      result[EvidenceProvider.ReadId.index] = state[0]
      result[EvidenceProvider.ReadId.index + 1] = state[1]
      EvidenceProvider.ReadId.index += 2
    }
    String(result, 0, i)
  }
}
  }
}
