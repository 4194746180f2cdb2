/*
 * Holds the details of a passwordless_login_session resource (client, provider and service names
 * plus lists of scopes, shared attributes and smart card types) and derives two logo URLs from its
 * private links. Each URL getter builds a lookup key with the companion's decode routine, interns
 * it, and passes it to links.a, giving null when links or the matching entry is absent. decode
 * mixes three companion fields into every output character and works under
 * EvidenceMethod.decodeLock, keeping its loop counter and last keystream value in fields on
 * EvidenceMethod, so concurrent decodes run one at a time.
 */
package com.selvemex.sdk.network.resources

import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.selvemex.sdk.internal.EvidenceMethod
import jsonapi.Links
import jsonapi.ResourceType

@ResourceType(type = "passwordless_login_session")
class PasswordlessLoginSession(

        val client_name: String? = null,

        val authorization_scopes: List<String>? = null,

        val shared_attributes: List<String>? = null,

        val allowed_smart_card_types: List<String>? = null,

        val provider_name: String? = null,

        val service_name: String? = null,

        private val links: Links? = null

) {
    /**
     * Returns null if links is null or links.a finds nothing for the decoded key; otherwise it
     * returns whatever a() gives on the found link.
     */
    val client_dark_logo_url: String?
        get() = (if (links != null) {
            val c = (TextUtils.lastIndexOf("", '0') + 1).toChar()
            val m = decode(c, "", "\u0000\u0000\u0000\u0000", "", Drawable.resolveOpacity(0, 0)).intern()
            val link = links.a(m)
            if (link != null) link.a() else null
        } else {
            null
        })

    /**
     * Uses the same lookup as client_dark_logo_url, but with a different key character and offset
     * passed to decode, so a different link key is looked up.
     */
    val client_logo_url: String?
        get() = (if (links != null) {
            val c = (TextUtils.getOffsetAfter("", 0) + 53220).toChar()
            val m = decode(c, "", "\u0000\u0000\u0000\u0000", "",
                    TextUtils.lastIndexOf("", '0') + 373244197).intern()
            val link = links.a(m)
            if (link != null) link.a() else null
        } else {
            null
        })

    companion object {

        // All three values are XORed into every decoded character, on top of the keystream.
        private var payloadKey: Long = 0

        private var keyIndex: Int = 0

        private var confirmedKey: Char = '\ueb3e'

        // Decodes an encoded string with a rolling cipher key state
        private fun decode(key: Char, cipherKey: String, rotationKey: String, data: String, offset: Int): String {
            val chars = data.toCharArray()
            val rotationChars = rotationKey.toCharArray()
            val cipherChars = cipherKey.toCharArray()
            // The counter and last keystream value live in EvidenceMethod fields, so the lock
            // stops two callers from overwriting them mid-loop; cloning the key arrays gives each
            // call its own working state.
            return synchronized(EvidenceMethod.decodeLock) {
                val cipherState = cipherChars.clone()
                val rotateState = rotationChars.clone()
                // key is mixed into the first cipher slot and offset into the third rotation slot,
                // so one pair of key strings yields different keystreams for different key and
                // offset arguments.
                cipherState[0] = (key.code xor cipherState[0].code).toChar()
                rotateState[2] = (rotateState[2].code + offset).toChar()
                val len = chars.size
                val text = CharArray(len)
                EvidenceMethod.decodeIndex = 0
                while (true) {
                    val index = EvidenceMethod.decodeIndex
                    if (index >= len) {
                        break
                    }
                    // Both state arrays act as four-slot rings; for index 5 the product uses
                    // cipher slot 1, the rotation value comes from slot 3, and slot 0 of both
                    // arrays is overwritten.
                    val rotatePointer2 = (index + 2) % 4
                    val rotatePointer3 = (index + 3) % 4
                    val product = cipherState[index % 4].code * 32718
                    val rotated = rotateState[rotatePointer2]
                    val next = ((product + rotated.code) % 65535).toChar()
                    EvidenceMethod.decodeState = next
                    // The quotient of the same kind of sum, taken for the slot about to be
                    // replaced, becomes that slot's new rotation value.
                    rotateState[rotatePointer3] = ((cipherState[rotatePointer3].code * 32718 + rotated.code) / 65535).toChar()
                    cipherState[rotatePointer3] = next
                    val current = EvidenceMethod.decodeIndex
                    // The data character is XORed with the keystream character and the three
                    // companion values, then cut back to 16 bits by toInt().toChar().
                    text[current] = (next.code.toLong() xor chars[current].code.toLong() xor payloadKey
                            xor keyIndex.toLong() xor confirmedKey.code.toLong()).toInt().toChar()
                    EvidenceMethod.decodeIndex = current + 1
                }
                String(text)
            }
        }

    }
}
