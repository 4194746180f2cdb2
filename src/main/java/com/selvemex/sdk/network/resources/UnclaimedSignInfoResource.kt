/*
 * Holds the nullable fields of a "signature" JSON:API resource and gives it value-style equals,
 * hashCode and toString. equals and hashCode walk the eight fields in declaration order. On some
 * branches they step two counters, flagState and lastIndex, that live in the companion object, and
 * the parity of a step can pick the result. toString gets each field label from decode, which
 * turns int pairs into characters while holding EvidenceType.lock and hands the string back
 * through a one-slot array. Because every instance shares the counters, equals and hashCode
 * results can depend on earlier calls.
 */
package com.selvemex.sdk.network.resources

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.emoji2.text.flatbuffer.b_2

import com.selvemex.sdk.ErrorUtils
import com.selvemex.sdk.internal.EvidenceType

import jsonapi.ResourceType

@ResourceType(type = "signature")
class UnclaimedSignInfoResource(
        @JvmField val filename: String?,
        @JvmField val description: String?,
        @JvmField val data_to_sign: String?,
        @JvmField val allowed_smart_card_types: List<String>?,
        @JvmField val location: String?,
        @JvmField val reason: String?,
        @JvmField val signed_at: String?,
        @JvmField val created_at: String?
) {
    /**
     * Identical references are equal at once; otherwise fields are compared in order and the first
     * mismatch returns, except created_at, whose outcome is held in result until the end.
     */
    override fun equals(other: Any?): Boolean {
        var result = true
        if (this === other) return true
        if (other !is UnclaimedSignInfoResource) return false
        if (filename != other.filename) return false
        if (description != other.description) return false
        if (data_to_sign != other.data_to_sign) {
            // Taking the step modulo 128 keeps lastIndex in 0..127; a data_to_sign mismatch
            // returns false whatever the parity.
            val step = flagState + 107
            lastIndex = step % 128
            return false
        }
        if (allowed_smart_card_types != other.allowed_smart_card_types) {
            val step = flagState + 21
            lastIndex = step % 128
            // Example: with flagState 1 the step is 22, which is even, so false is returned; with
            // flagState 0 the step is 21, which is odd, and NullPointerException is thrown.
            if (step % 2 == 0) {
                return false
            } else {
                throw NullPointerException()
            }
        }
        if (location != other.location) return false
        if (reason != other.reason) return false
        if (signed_at != other.signed_at) return false
        // A created_at mismatch only fails the comparison when the counter step is odd
        if (created_at != other.created_at) {
            // Example: lastIndex 0 gives step 45, which is odd, so result becomes false; lastIndex
            // 1 gives 46 and equals still returns true.
            val step = lastIndex + 45
            flagState = step % 128
            if (step % 2 != 0) {
                result = false
            }
        }
        return result
    }

    /**
     * Folds the fields with the multiplier 31 in declaration order; null fields add 0, except
     * reason as noted below, and most null branches also advance a counter.
     */
    override fun hashCode(): Int {
        val filenameHash: Int
        if (filename == null) {
            val step = flagState + 51
            lastIndex = step % 128
            filenameHash = 0
        } else {
            filenameHash = filename.hashCode()
        }
        var result = filenameHash
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (data_to_sign?.hashCode() ?: 0)
        result = 31 * result + (allowed_smart_card_types?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        // A missing reason contributes 1 unless the counter step is even
        var reasonHash = 1
        if (reason == null) {
            val step = flagState + 81
            lastIndex = step % 128
            // Example: flagState 1 gives step 82, which is even, so a null reason adds 0;
            // flagState 0 gives 81 and it adds 1.
            if (step % 2 == 0) {
                reasonHash = 0
            }
        } else {
            reasonHash = reason.hashCode()
        }
        result = 31 * result + reasonHash
        val signedAtHash: Int
        if (signed_at == null) {
            val step = lastIndex + 83
            flagState = step % 128
            signedAtHash = 0
        } else {
            signedAtHash = signed_at.hashCode()
        }
        result = 31 * result + signedAtHash
        // A null created_at leaves the contribution at 0 and only moves flagState.
        var createdAtHash = 0
        if (created_at == null) {
            val step = lastIndex + 25
            flagState = step % 128
        } else {
            createdAtHash = created_at.hashCode()
        }
        result = 31 * result + createdAtHash
        return result
    }

    /**
     * Appends each field after a label that decode builds, closes the text through b_2.e, and then
     * advances flagState.
     */
    override fun toString(): String {
        val builder = StringBuilder(265)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // The sign test on the timeout yields -1, 0 or 1, so the length is 37, 36 or 35.
        val filenameLength = 36 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
        val filenameLabel = arrayOfNulls<Any>(1)
        decode(intArrayOf(), filenameLength, filenameLabel)
        ErrorUtils.appendField(filenameLabel[0] as String, builder, filename)
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // The sign of complexToFraction adds -1, 0 or 1 to 14.
        val descriptionLength = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 14
        val descriptionLabel = arrayOfNulls<Any>(1)
        decode(intArrayOf(), descriptionLength, descriptionLabel)
        ErrorUtils.appendField(descriptionLabel[0] as String, builder, description)
        // Shifting right by 16 drops the low 16 bits, so any long-press timeout below 65536 gives
        // 15.
        val dataToSignLength = (ViewConfiguration.getLongPressTimeout() shr 16) + 15
        val dataToSignLabel = arrayOfNulls<Any>(1)
        decode(intArrayOf(), dataToSignLength, dataToSignLabel)
        ErrorUtils.appendField(dataToSignLabel[0] as String, builder, data_to_sign)
        // Color.argb with all-zero channels is 0, so the length is 27.
        val cardTypesLength = 27 - Color.argb(0, 0, 0, 0)
        val cardTypesLabel = arrayOfNulls<Any>(1)
        decode(intArrayOf(), cardTypesLength, cardTypesLabel)
        // Unlike the other fields, this one skips ErrorUtils.appendField: the label is appended
        // directly and the list goes through StringBuilder.append(Object), which writes its
        // toString or "null".
        builder.append((cardTypesLabel[0] as String).intern())
        builder.append(allowed_smart_card_types)
        val locationLength = 11 - ExpandableListView.getPackedPositionGroup(0L)
        val locationLabel = arrayOfNulls<Any>(1)
        decode(intArrayOf(), locationLength, locationLabel)
        ErrorUtils.appendField(locationLabel[0] as String, builder, location)
        val reasonLength = 9 - KeyEvent.getDeadChar(0, 0)
        val reasonLabel = arrayOfNulls<Any>(1)
        decode(intArrayOf(), reasonLength, reasonLabel)
        ErrorUtils.appendField(reasonLabel[0] as String, builder, reason)
        val uptimeMillis = SystemClock.uptimeMillis()
        // The sign of the uptime gives a length of 14, 13 or 12.
        val signedAtLength = 13 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
        val signedAtLabel = arrayOfNulls<Any>(1)
        decode(intArrayOf(), signedAtLength, signedAtLabel)
        ErrorUtils.appendField(signedAtLabel[0] as String, builder, signed_at)
        val createdAtLength = android.os.Process.getGidForName("") + 14
        val createdAtLabel = arrayOfNulls<Any>(1)
        decode(intArrayOf(), createdAtLength, createdAtLabel)
        ErrorUtils.appendField(createdAtLabel[0] as String, builder, created_at)
        val closingLength = TextUtils.getOffsetBefore("", 0) + 1
        val closingLabel = arrayOfNulls<Any>(1)
        // This is the only call that passes data to decode: one int pair, which the loop turns
        // into four chars.
        decode(intArrayOf(-1016618660, -1118042880), closingLength, closingLabel)
        // b_2.e takes the closing label and the builder, and its result is the returned text.
        val text = b_2.e(closingLabel[0] as String, builder)
        val step = lastIndex + 39
        flagState = step % 128
        return text
    }

    /**
     * flagState and lastIndex are shared by every instance; keyTable is never changed here,
     * because decode works on a copy.
     */
    companion object {
        private var flagState = 1
        private var lastIndex = 0
        private var keyTable = intArrayOf()

        // Decodes pairs of ints into characters and stores the resulting string in result[0]
        private fun decode(data: IntArray, outLength: Int, result: Array<Any?>) {
            val b: IntArray
            val res: String
            synchronized(EvidenceType.lock) {
                // Each int yields two chars, and each pass of the loop consumes two ints and
                // writes four chars.
                val out = CharArray(data.size * 2)
                // Only the copy b is passed to EvidenceType.mix, so keyTable keeps its contents
                // between calls.
                b = keyTable.copyOf()
                EvidenceType.index = 0
                // The loop index and the working values v1 and v0 are EvidenceType fields rather
                // than locals, so they are touched only while the lock is held.
                while (EvidenceType.index < data.size) {
                    val index = EvidenceType.index
                    // Splitting each int into its 16-bit halves and joining them again rebuilds
                    // the same 32-bit value in v1 and v0.
                    val firstHigh = data[index].ushr(16).toChar()
                    val firstLow = data[index].toChar()
                    val secondHigh = data[index + 1].ushr(16).toChar()
                    val secondLow = data[index + 1].toChar()
                    EvidenceType.v1 = (firstHigh.code shl 16) + firstLow.code
                    EvidenceType.v0 = (secondHigh.code shl 16) + secondLow.code
                    EvidenceType.mix(b)
                    // Sixteen rounds each XOR v1 with b[i], fold transform(v1) into v0 and swap
                    // the two, which is a Feistel round shape; b must hold at least 18 entries.
                    for (i in 0 until 16) {
                        EvidenceType.v1 = EvidenceType.v1 xor b[i]
                        EvidenceType.v0 = EvidenceType.transform(EvidenceType.v1) xor EvidenceType.v0
                        val tmp = EvidenceType.v1
                        EvidenceType.v1 = EvidenceType.v0
                        EvidenceType.v0 = tmp
                    }
                    // This swap undoes the one made by the last round before the final XORs with
                    // b[16] and b[17].
                    val tmp = EvidenceType.v1
                    EvidenceType.v1 = EvidenceType.v0
                    EvidenceType.v0 = tmp
                    EvidenceType.v0 = EvidenceType.v0 xor b[16]
                    EvidenceType.v1 = EvidenceType.v1 xor b[17]
                    // With index stepping by 2, index 0 fills chars 0..3 and index 2 fills chars
                    // 4..7.
                    out[index * 2] = EvidenceType.v1.ushr(16).toChar()
                    out[index * 2 + 1] = EvidenceType.v1.toChar()
                    out[index * 2 + 2] = EvidenceType.v0.ushr(16).toChar()
                    out[index * 2 + 3] = EvidenceType.v0.toChar()
                    EvidenceType.mix(b)
                    EvidenceType.index = index + 2
                }
                // Only the first outLength chars form the result, so outLength must not exceed
                // out.size.
                res = String(out, 0, outLength)
            }
            result[0] = res
        }
    }
}
