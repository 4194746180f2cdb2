/*
 * Models an analytics event as a JSON:API resource of type event, with a name and an optional
 * string payload. Equality and hashing use only name and payload. toString builds its labels
 * through a companion routine that unmasks character data with XOR while holding a shared lock.
 */
package com.selvemex.sdk.network.resources

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvemex.sdk.internal.EvidenceMethod
import jsonapi.ResourceType

@ResourceType(type = "event")
class AnalyticsResource(
    var name: String = "",
    var payload: Map<String, String>? = null
) {

    /**
     * Left out of equals and hashCode, so two events that differ only in this id compare equal.
     */
    @Transient
    var databaseId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticsResource) return false
        if (name != other.name) return false
        if (payload != other.payload) return false
        return true
    }

    /**
     * Combines the fields with a multiplier of 31, and a null payload contributes 0.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (payload?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder(66)
        builder.append(decodeString("", TextUtils.getTrimmedLength("")).intern()).append(name)
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        builder.append(decodeString("", packedPosition.compareTo(0L) + 1).intern()).append(payload)
        return builder.append(decodeString("", Drawable.resolveOpacity(0, 0))).toString()
    }

    companion object {
        private const val CIPHER_SEED = 2274315667366465138L

        // Decodes an obfuscated string literal
        private fun decodeString(encoded: String?, key: Int): String {
            val encodedChars = encoded?.toCharArray()
            synchronized(EvidenceMethod.cipherLock) {
                val chars = EvidenceMethod.initCipherChars(CIPHER_SEED, encodedChars, key)
                // Characters 0 to 3 act as a repeating key and are not returned, so unmasking
                // starts at index 4.
                var index = 4
                while (index < chars.size) {
                    val offset = (index - 4).toLong()
                    // Each character is XORed with the key character at index % 4 and with the
                    // offset times the seed, cut to its low 16 bits. At index 4 the offset is 0,
                    // so only the key character applies.
                    chars[index] = ((chars[index].code xor chars[index % 4].code).toLong()
                            xor (offset * CIPHER_SEED)).toInt().toChar()
                    index++
                }
                return String(chars, 4, chars.size - 4)
            }
        }
    }
}
