/*
 * Exposes the terms, FAQ and privacy policy URLs of a terms resource by looking up named entries
 * in its optional links object. Each getter builds the link name with the companion's decrypt
 * routine, using a seed and offset computed by Android framework calls. It looks the name up with
 * links.a and returns that link's a() value, or null when links or the entry is missing. The
 * getters also move the shared index and loadFlags counters, and two of them throw
 * NullPointerException instead of returning when a counter sum is even.
 */
package com.selvemex.sdk.network.resources

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import jsonapi.ResourceType
import com.selvemex.sdk.internal.EvidenceMethod
import jsonapi.Links

@ResourceType(type = "terms")
class TermsRemoteResource(
    private val links: Links? = null
) {
    fun getTerms_url(): String? {
        val next = index + 63
        loadFlags = next % 128
        val links = this.links
        if (links != null) {
            val seed = KeyEvent.normalizeMetaState(0).toChar()
            val offset = 1350922175 - ExpandableListView.getPackedPositionType(0L)
            val result = arrayOfNulls<Any>(1)
            decrypt(seed, "", "\u0000\u0000\u0000\u0000", "", offset, result)
            val link = links.a((result[0] as String).intern())
            if (link != null) {
                val following = loadFlags + 37
                index = following % 128
                // The URL is returned only when loadFlags + 37 is odd. Otherwise a() is still
                // called before the throw.
                if (following % 2 != 0) {
                    return link.a()
                }
                link.a()
                throw NullPointerException()
            }
        }
        return null
    }

    fun getFaq_url(): String? {
        val links = this.links
        if (links != null) {
            val seed = (ViewConfiguration.getTapTimeout() shr 16).toChar()
            val offset = Color.argb(0, 0, 0, 0) + 1304092645
            val result = arrayOfNulls<Any>(1)
            decrypt(seed, "", "\u0000\u0000\u0000\u0000", "", offset, result)
            val link = links.a((result[0] as String).intern())
            if (link != null) {
                val next = loadFlags + 95
                index = next % 128
                return link.a()
            }
        }
        val next = index + 49
        loadFlags = next % 128
        return null
    }

    fun getPrivacy_policy_url(): String? {
        val links = this.links
        if (links != null) {
            val seed = (3491 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
            val offset = View.MeasureSpec.getSize(0)
            val result = arrayOfNulls<Any>(1)
            decrypt(seed, "", "\u0000\u0000\u0000\u0000", "", offset, result)
            val link = links.a((result[0] as String).intern())
            if (link != null) {
                val next = loadFlags + 1
                index = next % 128
                val url = link.a()
                val following = loadFlags + 113
                index = following % 128
                if (following % 2 != 0) {
                    return url
                }
                throw NullPointerException()
            }
        }
        return null
    }

    private companion object {
        private var loadFlags = 0
        private var index = 1
        private var longKey: Long = 0
        private var charKey: Char = '\u3d49'
        private var intKey = 0

        // Decodes an obfuscated string and stores it in out[0].
        private fun decrypt(seed: Char, state: String, carry: String, input: String, offset: Int, out: Array<Any?>) {
            val inputChars = input.toCharArray()
            val carryChars = carry.toCharArray()
            val stateChars = state.toCharArray()
            val decoded: String
            // The lock is held for the whole decode because the loop position and last value live
            // in EvidenceMethod's shared fields, which concurrent callers would otherwise
            // overwrite.
            synchronized(EvidenceMethod.lock) {
                // The decode works on clones, so the arrays built from the arguments stay
                // unchanged. The seed is XORed into the first state slot and the offset is added
                // to the third carry slot before the loop starts.
                val currentState = stateChars.clone()
                val currentCarry = carryChars.clone()
                currentState[0] = (seed.code xor currentState[0].code).toChar()
                currentCarry[2] = currentCarry[2] + offset
                val length = inputChars.size
                val output = CharArray(length)
                EvidenceMethod.index = 0
                while (true) {
                    val position = EvidenceMethod.index
                    if (position >= length) {
                        break
                    }
                    // Each step reads the state slot at position % 4 and the carry two slots
                    // ahead. It writes into the slot one behind, so the four slots rotate.
                    val nextSlot = (position + 2) % 4
                    val previousSlot = (position + 3) % 4
                    val mixed = currentState[position % 4].code * 32718
                    val carryValue = currentCarry[nextSlot]
                    // The keystream character is (state * 32718 + carry) % 65535. The matching
                    // quotient, computed from the slot being replaced, becomes that slot's new
                    // carry.
                    val value = ((mixed + carryValue.code) % 65535).toChar()
                    EvidenceMethod.lastValue = value
                    currentCarry[previousSlot] = ((currentState[previousSlot].code * 32718 + carryValue.code) / 65535).toChar()
                    currentState[previousSlot] = value
                    val current = EvidenceMethod.index
                    // The input character is XORed with the keystream value and the three
                    // companion keys, then cut back to 16 bits by toInt().toChar().
                    output[current] = (value.code.toLong() xor inputChars[current].code.toLong() xor longKey
                            xor intKey.toLong() xor charKey.code.toLong()).toInt().toChar()
                    EvidenceMethod.index = current + 1
                }
                decoded = String(output)
            }
            out[0] = decoded
        }
    }
}
