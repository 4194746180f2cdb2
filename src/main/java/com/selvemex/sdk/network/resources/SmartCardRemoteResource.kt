/*
 * Holds a "smart_card" resource with five nullable string fields and exposes them through getters,
 * equals, hashCode and toString. The getters and equals advance two counters kept in the companion
 * object and shared by all instances, and hashCode and toString can also change them. getId,
 * getSmart_card_type, getState and getDescription return their field only when stateCounter is odd
 * on entry and throw otherwise. toString gets its labels at run time from decrypt, which holds
 * EvidenceMethod.cipherLock while it steps a key stream through EvidenceMethod's shared index and
 * state fields.
 */
package com.selvemex.sdk.network.resources

import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.emoji2.text.flatbuffer.b_2
import com.selvemex.sdk.ErrorUtils
import com.selvemex.sdk.internal.EvidenceMethod
import jsonapi.ResourceType

@ResourceType(type = "smart_card")
public class SmartCardRemoteResource(
    private val id: String? = null,
    private val smart_card_type: String? = null,
    private val state: String? = null,
    private val pseudonym: String? = null,
    private val description: String? = null,
) {

    /**
     * Returns id only when stateCounter is odd, because then counter + 67 is even. With the
     * initial stateCounter of 1, next is 68 and id is returned. Only sentCounter changes, ending
     * at (stateCounter + 67) % 128.
     */
    public fun getId(): String? {
        val counter = stateCounter
        sentCounter = (counter + 97) % 128
        val id = this.id
        val next = counter + 67
        sentCounter = next % 128
        return if (next % 2 == 0) {
            id
        } else {
            throw NullPointerException()
        }
    }

    /**
     * Throws ArithmeticException when stateCounter is even on entry. From stateCounter 1, step is
     * 46 and counter becomes 53, so stateCounter is set to 53 and stays odd, which lets later
     * calls take their returning branch.
     */
    public fun getSmart_card_type(): String? {
        val step = stateCounter + 45
        var counter = step % 128
        sentCounter = counter
        val smart_card_type = this.smart_card_type
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        counter += 7
        stateCounter = counter % 128
        if (counter % 2 != 0) {
            return smart_card_type
        }
        throw ArithmeticException("/ by zero")
    }

    /**
     * Never throws. It sets stateCounter to (sentCounter + 43) % 128, so an even sentCounter
     * leaves stateCounter odd, while an odd one makes it even for the next getter call.
     */
    public fun getPseudonym(): String? {
        val counter = sentCounter
        stateCounter = (counter + 81) % 128
        val str = this.pseudonym
        stateCounter = (counter + 43) % 128
        return str
    }

    /**
     * Returns state when stateCounter is odd, which makes step even, and throws
     * NullPointerException otherwise. Only sentCounter is written.
     */
    public fun getState(): String? {
        val step = stateCounter + 43
        sentCounter = step % 128
        return if (step % 2 == 0) {
            this.state
        } else {
            throw NullPointerException()
        }
    }

    public fun getDescription(): String? {
        var counter = stateCounter
        val step = counter + 41
        sentCounter = step % 128
        // Both parity checks pass exactly when stateCounter is odd on entry, since adding 41 or 81
        // to an odd value gives an even one. From 1, step is 42 and counter is 82, so sentCounter
        // ends at 82.
        if (step % 2 == 0) {
            val str = this.description
            counter += 81
            sentCounter = counter % 128
            if (counter % 2 == 0) {
                return str
            }
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    override fun equals(other: Any?): Boolean {
        // Runs before any comparison, so even an identity check changes the shared stateCounter.
        stateCounter = (sentCounter + 113) % 128
        if (this === other) {
            return true
        }
        if (other !is SmartCardRemoteResource) {
            return false
        }
        // Fields are compared in declaration order with ==, so a null field matches only another
        // null.
        if (this.id != other.id) {
            return false
        }
        if (this.smart_card_type != other.smart_card_type) {
            // A differing type returns false only when sentCounter + 69 is odd; otherwise this
            // branch throws NullPointerException.
            val step = sentCounter + 69
            stateCounter = step % 128
            if (step % 2 != 0) {
                return false
            }
            throw NullPointerException()
        }
        if (this.state != other.state) {
            sentCounter = (stateCounter + 9) % 128
            return false
        }
        if (this.pseudonym != other.pseudonym) {
            val step = sentCounter + 47
            stateCounter = step % 128
            return step % 2 == 0
        }
        // Reached only when the first four fields match, so description alone decides the result
        // here.
        return this.description == other.description
    }

    /**
     * Combines the fields in declaration order with the usual multiplier of 31, using 0 for a null
     * field, and Int overflow wraps. The counter writes in the null branches do not change the
     * returned value. With all fields null the result is 0; with only id set, to a string whose
     * hash is h, the result is h * 31^4.
     */
    override fun hashCode(): Int {
        val result = (this.id?.hashCode() ?: 0) * 31
        val hashCode = (result + (this.smart_card_type?.hashCode() ?: 0)) * 31
        val state = this.state
        val stateHash = if (state == null) {
            sentCounter = (stateCounter + 53) % 128
            0
        } else {
            state.hashCode()
        }
        val hashCode2 = (hashCode + stateHash) * 31
        val pseudonym = this.pseudonym
        val pseudonymHash = if (pseudonym == null) {
            sentCounter = (stateCounter + 115) % 128
            0
        } else {
            pseudonym.hashCode()
        }
        val hashCode3 = (hashCode2 + pseudonymHash) * 31
        val description = this.description
        val descriptionHash = if (description == null) {
            stateCounter = (sentCounter + 93) % 128
            0
        } else {
            description.hashCode()
        }
        return hashCode3 + descriptionHash
    }

    override fun toString(): String {
        val id = this.id
        val smart_card_type = this.smart_card_type
        val state = this.state
        val pseudonym = this.pseudonym
        val description = this.description
        // 160 is an initial capacity only, and the builder grows if the fields are longer.
        val sb = StringBuilder(160)

        // Each label comes from decrypt using a seed and a shift computed from platform calls. It
        // is read back from out1[0] and interned before the matching field is appended.
        val seed1 = (26483 - KeyEvent.getDeadChar(0, 0)).toChar()
        val minVolume = AudioTrack.getMinVolume()
        val shift1 = 1087325133 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
        val out1 = arrayOfNulls<Any>(1)
        decrypt(seed1, "", "\u0000\u0000\u0000\u0000", "", shift1, out1)
        sb.append((out1[0] as String).intern())
        sb.append(id)

        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val seed2 = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 5353).toChar()
        val shift2 = KeyEvent.getMaxKeyCode() shr 16
        val out2 = arrayOfNulls<Any>(1)
        decrypt(seed2, "", "\u0000\u0000\u0000\u0000", "", shift2, out2)
        sb.append((out2[0] as String).intern())
        sb.append(smart_card_type)

        val seed3 = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
        val shift3 = (Process.getThreadPriority(0) + 20) shr 6
        val out3 = arrayOfNulls<Any>(1)
        decrypt(seed3, "", "\u0000\u0000\u0000\u0000", "", shift3, out3)
        sb.append((out3[0] as String).intern())
        sb.append(state)

        val seed4 = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
        val shift4 = ViewConfiguration.getJumpTapTimeout() shr 16
        val out4 = arrayOfNulls<Any>(1)
        decrypt(seed4, "", "\u0000\u0000\u0000\u0000", "", shift4, out4)
        // The fourth label and pseudonym are handed to ErrorUtils.appendField together with the
        // builder instead of being appended here.
        ErrorUtils.appendField(out4[0] as String, sb, pseudonym)

        val seed5 = (14570 - View.resolveSizeAndState(0, 0, 0)).toChar()
        val shift5 = ViewConfiguration.getWindowTouchSlop() shr 8
        val out5 = arrayOfNulls<Any>(1)
        decrypt(seed5, "", "\u0000\u0000\u0000\u0000", "", shift5, out5)
        val sb2 = sb.append((out5[0] as String).intern()).append(description)

        val seed6 = (32560 - TextUtils.getOffsetBefore("", 0)).toChar()
        val shift6 = -576137273 - TextUtils.lastIndexOf("", '0', 0)
        val out6 = arrayOfNulls<Any>(1)
        decrypt(seed6, "", "\u0000\u0000\u0000\u0000", "", shift6, out6)
        // The sixth label and the builder go to b_2.e, and its return value is what toString
        // returns.
        val result = b_2.e(out6[0] as String, sb2)

        stateCounter = (sentCounter + 107) % 128
        return result
    }

    companion object {
        /**
         * decryptKey, xorKey and charKey are XORed into every decoded char, and this class never
         * reassigns them.
         */
        private var decryptKey: Long = 0L
        /**
         * The counters only ever grow by positive steps taken % 128, so they stay within 0..127.
         * No lock guards them.
         */
        private var stateCounter = 1
        private var sentCounter = 0
        private var xorKey = -1332100604
        private var charKey: Char = '\u0000'

        // Decodes an obfuscated string; the result is written into out[0].
        private fun decrypt(seed: Char, keyA: String, keyB: String, text: String, shift: Int, out: Array<Any?>) {
            val data = text.toCharArray()
            val keyBChars = keyB.toCharArray()
            val keyAChars = keyA.toCharArray()
            // The loop keeps its position in EvidenceMethod.cipherIndex and its last stream value
            // in cipherState, which are shared fields. Holding cipherLock keeps two decodes from
            // interleaving their index.
            val result = synchronized(EvidenceMethod.cipherLock) {
                // The working copies leave the callers' key arrays untouched, so each call starts
                // from the same key material plus its own seed and shift.
                val workA = keyAChars.copyOf()
                val workB = keyBChars.copyOf()
                workA[0] = (seed.code xor workA[0].code).toChar()
                workB[2] = (workB[2].code + shift.toChar().code).toChar()
                val length = data.size
                val decoded = CharArray(length)
                EvidenceMethod.cipherIndex = 0
                while (true) {
                    val index = EvidenceMethod.cipherIndex
                    if (index >= length) {
                        break
                    }
                    // At index 0, k1 is 2 and k2 is 3. If workA[0] were 1 and workB[2] were 5, t
                    // would be 32718 and c would be 32723, which then replaces workA[3].
                    val k1 = (index + 2) % 4
                    val k2 = (index + 3) % 4
                    val t = workA[index % 4].code * 32718
                    val b = workB[k1]
                    val c = ((t + b.code) % 65535).toChar()
                    EvidenceMethod.cipherState = c.code
                    workB[k2] = ((workA[k2].code * 32718 + b.code) / 65535).toChar()
                    workA[k2] = c
                    val current = EvidenceMethod.cipherIndex
                    // Each output char is the stream value c XORed with the input char and the
                    // three companion keys, then cut to 16 bits by toInt().toChar().
                    decoded[current] = (c.code.toLong() xor data[current].code.toLong() xor decryptKey xor
                        xorKey.toLong() xor charKey.code.toLong()).toInt().toChar()
                    EvidenceMethod.cipherIndex = current + 1
                }
                String(decoded)
            }
            out[0] = result
        }
    }
}
