/*
 * Holds a product record mapped to the jsonapi type "product" and exposes two URL properties that
 * are read from its links. Each getter builds a lookup key by calling decode with fixed arguments,
 * then casts and interns the string left in a one-slot array and passes it to links.a. The getters
 * return null when links or the matching link is absent. decode runs under
 * EvidenceMethod.decodeLock because its loop counter and last produced char are kept in
 * EvidenceMethod's shared fields, which concurrent callers would otherwise overwrite.
 */
package com.selvemex.sdk.network.resources

import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.View
import jsonapi.ResourceType
import com.selvemex.sdk.internal.EvidenceMethod
import jsonapi.Link
import jsonapi.Links

// API resource for a product
@ResourceType(type = "product")
class ProductRemoteResource(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val small_description: String? = null,
    val status: String? = null,
    val target_audience: String? = null,
    val billing_type: String? = null,
    val billing_interval: String? = null,
    val billing_interval_count: Int? = null,
    val price_in_cents: Int? = null,
    val price_currency: String? = null,
    val featured: Boolean? = null,
    val hidden: Boolean? = null,
    val purchases: List<PurchaseRemoteResource>? = null,
    private val links: Links? = null
) {
    val logo_url: String?
        get() {
            // With no links there is nothing to look up, so the getter returns before doing any
            // decoding.
            val resourceLinks = links ?: return null
            val bitsPerPixel = ImageFormat.getBitsPerPixel(0)
            val offset = TextUtils.lastIndexOf("", '0', 0) + 1
            val out = arrayOfNulls<Any>(1)
            // The seed is bitsPerPixel plus one, converted to a char.
            decode((bitsPerPixel + 1).toChar(), "", "\u0000\u0000\u0000\u0000", "", offset, out)
            // decode hands back its result as Any in out[0], so it is cast back to a string and
            // interned before it is used as the key.
            val link: Link? = resourceLinks.a((out[0] as java.lang.String).intern())
            return link?.a()
        }

    val square_logo_url: String?
        get() {
            val resourceLinks = links ?: return null
            val seed = (2748 - View.resolveSize(0, 0)).toChar()
            val offset = -1185906516 - TextUtils.indexOf("", '0')
            val out = arrayOfNulls<Any>(1)
            decode(seed, "", "\u0000\u0000\u0000\u0000", "", offset, out)
            val link: Link? = resourceLinks.a((out[0] as java.lang.String).intern())
            return link?.a()
        }

    companion object {
        /**
         * These three keys are mutable companion fields, shared by every instance, and all of them
         * are XORed into every output char.
         */
        private var intKey: Int = 0
        private var longKey: Long = 0L
        private var charKey: Char = '\u8f12'

        // Decodes an obfuscated string and stores the result in out[0]
        private fun decode(seed: Char, keyChars: String, stateChars: String, data: String, offset: Int, out: Array<Any?>) {
            val input = data.toCharArray()
            val state = stateChars.toCharArray()
            val key = keyChars.toCharArray()
            // The block's value is the built string, so result is assigned only after the loop has
            // finished while holding the lock.
            val result = synchronized(EvidenceMethod.decodeLock) {
                val mixA = key.clone()
                val mixB = state.clone()
                // The seed and offset change only these working copies.
                mixA[0] = (seed.code xor mixA[0].code).toChar()
                mixB[2] = (mixB[2].code + offset).toChar()
                val length = input.size
                val output = CharArray(length)
                EvidenceMethod.decodeIndex = 0
                while (EvidenceMethod.decodeIndex < length) {
                    val position = EvidenceMethod.decodeIndex
                    // The indices rotate through the four slots; for example, position 5 reads
                    // mixA[1], takes its carry from slot 3 and writes slot 0.
                    val pos2 = (position + 2) % 4
                    val pos3 = (position + 3) % 4
                    val product = mixA[position % 4].code * 32718
                    val carry = mixB[pos2]
                    val next = ((product + carry.code) % 65535).toChar()
                    EvidenceMethod.decodeValue = next
                    mixB[pos3] = ((mixA[pos3].code * 32718 + carry.code) / 65535).toChar()
                    mixA[pos3] = next
                    val current = EvidenceMethod.decodeIndex
                    // The arithmetic is done in Long, and toInt().toChar() keeps only the low 16
                    // bits as the output char.
                    output[current] = (next.code.toLong() xor input[current].code.toLong() xor longKey
                            xor intKey.toLong() xor charKey.code.toLong()).toInt().toChar()
                    EvidenceMethod.decodeIndex = current + 1
                }
                String(output)
            }
            out[0] = result
        }
    }
}
