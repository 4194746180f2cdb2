/*
 * Holds a profile record mapped to the jsonapi type "profile" and exposes profile_picture, which
 * is read from its links. The getter builds a key by running decode, casts and interns the result,
 * and passes it to links.a. It returns null when links or the link is missing. decode serializes
 * on DecodeState.decodeLock because its key and index live in DecodeState's shared fields.
 */
package com.selvemex.sdk.network.resources

import android.view.Gravity
import jsonapi.ResourceType
import com.selvemex.sdk.internal.DecodeState
import jsonapi.Link
import jsonapi.Links

// API resource for a profile
@ResourceType(type = "profile")
class ProfileRemoteResource (
    val display_name: String? = null,
    val email_address: String? = null,
    val address: AddressRemoteResource? = null,
    val person_detail: PersonDetailRemoteResource? = null,
    val mobile_phone_number: MobilePhoneNumberRemoteResource? = null,
    private val links: Links? = null
) {
    val profile_picture: String?
        get() {
            val resourceLinks = links ?: return null
            val key = 49843 - Gravity.getAbsoluteGravity(0, 0)
            val out = arrayOfNulls<Any>(1)
            decode("", key, out)
            val link: Link? = resourceLinks.a((out[0] as java.lang.String).intern())
            return link?.a()
        }

    companion object {
        private var longKey: Long = -3587701372166227783L

        // Decodes an obfuscated string and stores the result in out[0]
        private fun decode(data: String, key: Int, out: Array<Any?>) {
            val input = data.toCharArray()
            val result = synchronized(DecodeState.decodeLock) {
                // The key is stored in the shared field only while the lock is held, so another
                // caller cannot change it during the loop.
                DecodeState.decodeKey = key
                val output = CharArray(input.size)
                DecodeState.decodeIndex = 0
                while (DecodeState.decodeIndex < input.size) {
                    val index = DecodeState.decodeIndex
                    // key*index is computed in Int and can wrap before it is widened. At index 0
                    // that term is 0, so the first char is XORed only with longKey.
                    output[index] = (input[index].code.toLong() xor (DecodeState.decodeKey * index).toLong()
                            xor longKey).toInt().toChar()
                    DecodeState.decodeIndex++
                }
                String(output)
            }
            out[0] = result
        }
    }
}
