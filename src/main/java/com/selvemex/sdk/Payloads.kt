/*
 * Wraps a list of evidence upload payloads, delegates all List behaviour to it, and makes it
 * Parcelable. getId joins each payload's upload id with a separator that decodeString produces at
 * runtime, and toString places the list between two decoded pieces of text. Writing stores the
 * payload count and then each payload, and the creator reads them back in that same order.
 * Decoding runs under a lock held on EvidenceType's decodeLock.
 */
package com.selvemex.sdk

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.selvemex.sdk.internal.EvidenceType
import kotlin.math.sign

data class Payloads(
    val payloadList: List<EvidenceUploadPayload>
) : Parcelable, List<EvidenceUploadPayload> by payloadList {

    fun getId(): String {
        return payloadList.joinToString(
            decodeString(intArrayOf(-1496700858, -262877650), -ImageFormat.getBitsPerPixel(0)),
            transform = PayloadIdSelector
        )
    }

    override fun toString(): String {
        return StringBuilder(decodeString(
            intArrayOf(
                -1613884224,
                575218939,
                255958312,
                -224607098,
                702988941,
                1077959385,
                -1995632015,
                -1255920609,
                -701406932,
                718756436,
                2015555548,
                -498802483
            ),
            SystemClock.uptimeMillis().sign + 20
        )).append(payloadList).toString() + decodeString(
            intArrayOf(912818138, -2127620455),
            -16777215 - Color.rgb(0, 0, 0)
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count must come first, because createFromParcel reads it to know how many payloads
        // follow.
        parcel.writeInt(payloadList.size)
        payloadList.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Payloads> = PayloadCreator()

        /**
         * Eighteen ints: indexes 0 to 15 feed the sixteen rounds, and 16 and 17 are mixed into the
         * two final halves.
         */
        private val cipherKey = intArrayOf(
            -1266417268, 536281835, 851009801, 553761837, -452853910, -1369582547, 543798138,
            1743351992, 746302347, 628737371, -260161393, 40132285, 636452296, 1120346581, 1120835023, -500034276,
            235517310, -497041257
        )

        // Decodes an encoded string: each pair of ints is one 16-round block, two chars per int.
        private fun decodeString(data: IntArray, length: Int): String {
            synchronized(EvidenceType.Companion.decodeLock) {
                val block = CharArray(4)
                val out = CharArray(data.size shl 1)
                // Cloned so that any changes shuffleKey makes stay in this call's copy and
                // cipherKey stays the same for later calls.
                val key = cipherKey.clone()
                var index = 0
                // Reads ints in pairs, so data needs an even size; each pair becomes four chars of
                // out.
                while (index < data.size) {
                    var left = data[index]
                    var right = data[index + 1]
                    EvidenceType.Companion.shuffleKey(key)
                    for (round in 0 until 16) {
                        left = left xor key[round]
                        right = EvidenceType.Companion.mixBlock(left) xor right
                        val swap = left
                        left = right
                        right = swap
                    }
                    // Undoes the last round's swap before the final key mixing.
                    val swap = left
                    left = right xor key[17]
                    right = swap xor key[16]
                    // Each int gives two chars, from its high and low 16 bits; two ints therefore
                    // give four chars.
                    block[0] = (left ushr 16).toChar()
                    block[1] = left.toChar()
                    block[2] = (right ushr 16).toChar()
                    block[3] = right.toChar()
                    EvidenceType.Companion.shuffleKey(key)
                    out[index shl 1] = block[0]
                    out[(index shl 1) + 1] = block[1]
                    out[(index shl 1) + 2] = block[2]
                    out[(index shl 1) + 3] = block[3]
                    index += 2
                }
                // Keeps only the first length chars, so length must lie between 0 and out.size;
                // for example, two ints give four chars and a length of 3 keeps three of them.
                return String(out, 0, length)
            }
        }
    }

    class PayloadCreator : Parcelable.Creator<Payloads> {

        override fun createFromParcel(source: Parcel): Payloads {
            // Builds exactly as many payloads as the stored count, in the order writeToParcel
            // wrote them.
            val list = MutableList(source.readInt()) {
                EvidenceUploadPayload.CREATOR.createFromParcel(source)
            }

            return Payloads(list)
        }

        override fun newArray(size: Int): Array<Payloads?> {
            return arrayOfNulls(size)
        }
    }
}
