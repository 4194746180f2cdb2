/*
 * Models the consumer JSON:API resource, which holds a licence key and a smart-card authenticator
 * URL and is compared and hashed by both nullable fields. Its toString assembles labelled fields
 * from strings that a companion routine recovers from int pairs with a 16-round Feistel network,
 * under a shared lock.
 */
package com.selvemex.sdk.network.resources

import android.text.TextUtils
import android.view.KeyEvent
import com.selvemex.sdk.internal.EvidenceType
import jsonapi.ResourceType

@ResourceType(type = "consumer")
class ConsumerResource(
    val microblink_licence_key: String?,
    val new_smart_card_authenticator_url: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConsumerResource) return false
        if (microblink_licence_key != other.microblink_licence_key) return false
        if (new_smart_card_authenticator_url != other.new_smart_card_authenticator_url) return false
        return true
    }

    /**
     * Null fields hash as 0, so a consumer with both fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = microblink_licence_key?.hashCode() ?: 0
        result = 31 * result + (new_smart_card_authenticator_url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder(108)
        builder.append(decodeString(intArrayOf(), TextUtils.lastIndexOf("", '0') + 41))
            .append(microblink_licence_key)
        builder.append(decodeString(intArrayOf(), KeyEvent.keyCodeFromString("") + 35))
            .append(new_smart_card_authenticator_url)
        return builder.append(
            decodeString(intArrayOf(517466006, -864357769), -TextUtils.lastIndexOf("", '0', 0))
        ).toString()
    }

    companion object {
        private val CIPHER_KEYS = intArrayOf()

        // Decodes an obfuscated string literal with a 16-round Feistel cipher
        private fun decodeString(encoded: IntArray, length: Int): String {
            synchronized(EvidenceType.cipherLock) {
                val block = CharArray(4)
                val decoded = CharArray(encoded.size shl 1)
                // Works on a copy, so prepareKeys, which is called before and after each block,
                // never changes CIPHER_KEYS itself.
                val keys = CIPHER_KEYS.clone()
                var index = 0
                while (index < encoded.size) {
                    // Each int splits into its high and low 16 bits, and the lines below rejoin
                    // them, so left and right start out equal to the two ints unchanged.
                    block[0] = (encoded[index] shr 16).toChar()
                    block[1] = encoded[index].toChar()
                    block[2] = (encoded[index + 1] shr 16).toChar()
                    block[3] = encoded[index + 1].toChar()
                    var left = (block[0].code shl 16) + block[1].code
                    var right = (block[2].code shl 16) + block[3].code
                    EvidenceType.prepareKeys(keys)
                    // Each round XORs left with a round key, mixes left into right through
                    // feistel, then swaps the halves, so keys 0 to 15 are each used once.
                    for (round in 0 until 16) {
                        left = left xor keys[round]
                        right = EvidenceType.feistel(left) xor right
                        val swap = left
                        left = right
                        right = swap
                    }
                    // Undoing the last swap and then XORing with keys 16 and 17 finishes the
                    // network before the halves are split back into chars.
                    val swap = left
                    left = right
                    right = swap xor keys[16]
                    left = left xor keys[17]
                    block[0] = (left ushr 16).toChar()
                    block[1] = left.toChar()
                    block[2] = (right ushr 16).toChar()
                    block[3] = right.toChar()
                    EvidenceType.prepareKeys(keys)
                    decoded[index shl 1] = block[0]
                    decoded[(index shl 1) + 1] = block[1]
                    decoded[(index shl 1) + 2] = block[2]
                    decoded[(index shl 1) + 3] = block[3]
                    index += 2
                }
                return String(decoded, 0, length)
            }
        }
    }
}
