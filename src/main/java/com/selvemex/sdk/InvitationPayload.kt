/*
 * Holds the four strings of an invitation, builds them from Base64-encoded JSON through fromBase64
 * and parse, and carries them across processes as a Parcelable through writeToParcel and the
 * nested Creator. On the JSON path, Base64 text becomes UTF-8 JSON, and four getString lookups
 * read it using key names produced by decodeBlocks. On the parcel path, four strings are written
 * and read back in the same order. Each accessor and override also advances the companion counters
 * guardStep and guardCounter, which creatorStep and creatorCounter mirror inside Creator, and then
 * branches on the parity of the sum. The companion's first init block must run initialize() before
 * decodeA or decodeB run, because both read the key fields it sets.
 */
package com.selvemex.sdk

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.camera.camera2.internal.q0_2
import androidx.emoji2.text.flatbuffer.b_2

import com.selvemex.sdk.internal.EvidenceMethod
import com.selvemex.sdk.internal.EvidenceProvider
import com.selvemex.sdk.internal.EvidenceService

import org.json.JSONException
import org.json.JSONObject


/**
 * Payload with invitation code, product id and company names.
 */
class InvitationPayload(
    invitationCode: String,
    productId: String,
    companyName: String,
    companyAdminName: String
) : Parcelable {
    /**
     * Because guardStep stays even, guardStep + 45 is odd, so the field is returned; for example
     * guardStep 0 gives 45. The parity stays valid because the new guardCounter is odd.
     */
    val invitationCode: String = invitationCode
        get() {
            val i = guardStep + 45
            guardCounter = i % 128
            if (i % 2 != 0) {
                return field
            }
            throw NullPointerException()
        }

    /**
     * guardCounter is odd, so guardCounter + 45 is even and this branch returns the field, leaving
     * guardStep even.
     */
    val productId: String = productId
        get() {
            val i = guardCounter + 45
            guardStep = i % 128
            if (i % 2 == 0) {
                return field
            }
            throw NullPointerException()
        }

    val companyName: String = companyName
        get() {
            // The even step is read once and reused for both sums: step + 95 is odd, so the field
            // is returned, and step + 25 gives guardCounter another odd value.
            val step = guardStep
            val i = step + 95
            guardCounter = i % 128
            if (i % 2 != 0) {
                val value = field
                val i1 = step + 25
                guardCounter = i1 % 128
                return value
            }
            throw NullPointerException()
        }

    val companyAdminName: String = companyAdminName
        get() {
            val i = guardStep + 69
            guardCounter = i % 128
            if (i % 2 != 0) {
                return field
            }
            throw NullPointerException()
        }

    /**
     * Destructuring support in positional order: invitationCode, productId, companyName,
     * companyAdminName.
     */
    operator fun component1(): String {
        val i = guardCounter + 43
        guardStep = i % 128
        val invitationCode: String
        // With guardCounter odd, i is even (for example 1 + 43 = 44), so the else branch supplies
        // the value.
        if (i % 2 != 0) {
            invitationCode = this.invitationCode
            4 / 0
        } else {
            invitationCode = this.invitationCode
        }
        return invitationCode
    }

    operator fun component2(): String {
        val i = guardCounter + 81
        guardStep = i % 128
        if (i % 2 == 0) {
            return productId
        }
        throw NullPointerException()
    }

    operator fun component3(): String {
        var i = guardCounter
        val i1 = i + 95
        guardStep = i1 % 128
        // Both tests see even sums here: odd + 95 and odd + 103. So the field is returned, and
        // guardStep ends even.
        if (i1 % 2 == 0) {
            val companyName = this.companyName
            i += 103
            guardStep = i % 128
            if (i % 2 == 0) {
                return companyName
            }
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    operator fun component4(): String {
        // guardStep is even, so i1 is odd and becomes guardCounter, and i1 + 113 is even and
        // becomes guardStep. This is the only component method that does not branch.
        val i = guardStep + 23
        val i1 = i % 128
        guardCounter = i1
        val companyAdminName = this.companyAdminName
        val i3 = i1 + 113
        guardStep = i3 % 128
        return companyAdminName
    }

    /**
     * Each default argument takes the current value, so copy() with no arguments yields an equal
     * but separate instance.
     */
    fun copy(
        invitationCode: String = this.invitationCode,
        productId: String = this.productId,
        companyName: String = this.companyName,
        companyAdminName: String = this.companyAdminName
    ): InvitationPayload {
        val payload = InvitationPayload(invitationCode, productId, companyName, companyAdminName)
        val i = guardCounter + 103
        guardStep = i % 128
        return payload
    }

    /**
     * Returns 0, meaning no special objects such as file descriptors are flattened into the
     * parcel.
     */
    override fun describeContents(): Int {
        val i = guardStep + 65
        guardCounter = i % 128
        return 0
    }

    override fun equals(other: Any?): Boolean {
        var i = guardCounter
        val i1 = i + 79
        var i2 = i1 % 128
        guardStep = i2
        // Identity short-circuits before any field comparison. guardCounter + 57 is even, so true
        // is returned.
        if (this === other) {
            i += 57
            guardStep = i % 128
            if (i % 2 == 0) {
                return true
            }
            throw NullPointerException()
        }
        if (other !is InvitationPayload) {
            // i2 is even, so adding 85 gives guardCounter an odd value even though it is derived
            // from guardCounter itself.
            i2 += 85
            guardCounter = i2 % 128
            return false
        }
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (invitationCode == other.invitationCode) {
            if (productId != other.productId) {
                return false
            }
            if (companyName != other.companyName) {
                return false
            }
            // On an admin-name mismatch, guardCounter + 11 is even (for example 1 + 11 = 12), so
            // the returned test i4 % 2 != 0 yields false.
            if (companyAdminName != other.companyAdminName) {
                val i4 = guardCounter + 11
                guardStep = i4 % 128
                return i4 % 2 != 0
            }
            // All four fields match here, and guardCounter + 93 is even (1 + 93 = 94), so true is
            // returned.
            val i4 = guardCounter + 93
            guardStep = i4 % 128
            if (i4 % 2 == 0) {
                return true
            }
            throw NullPointerException()
        }
        return false
    }

    override fun hashCode(): Int {
        val i = guardCounter + 27
        guardStep = i % 128
        val result: Int
        // guardCounter is odd, so i = guardCounter + 27 is even and the else branch computes the
        // result.
        if (i % 2 != 0) {
            result = (invitationCode.hashCode() ushr 25) / productId.hashCode() - 97 shr
                companyName.hashCode() ushr 72 ushr companyAdminName.hashCode()
        } else {
            // The first field's hash is multiplied by 31. The running value, the next field and 31
            // are then passed to q0_2.j for productId and companyName, and companyAdminName's hash
            // is added last.
            val i2 = invitationCode.hashCode() * 31
            val j = q0_2.j(productId, i2, 31)
            result = q0_2.j(companyName, j, 31) + companyAdminName.hashCode()
        }
        return result
    }

    override fun toString(): String {
        val invitationCode = this.invitationCode
        val productId = this.productId
        val companyName = this.companyName
        val companyAdminName = this.companyAdminName
        // 143 is only the starting capacity; the builder grows if the fields are longer.
        val builder = StringBuilder(143)
        // The decoders report through a one-element array, and part[0] is overwritten before each
        // append.
        val part = arrayOfNulls<Any>(1)
        decodeB(null, null, ImageFormat.getBitsPerPixel(0) + 128, "", part)
        builder.append((part[0] as String).intern()).append(invitationCode)
        val uptimeMillis = SystemClock.uptimeMillis()
        // The uptime's sign is folded into the shift, so a positive uptime gives 128 - 1 = 127.
        val uptimeSign = if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1
        decodeB(null, null, 128 - uptimeSign, "", part)
        builder.append((part[0] as String).intern()).append(productId)
        decodeA(
            (140 - Drawable.resolveOpacity(0, 0)).toChar(), "", "", "",
            -1 - MotionEvent.axisFromString(""), part
        )
        builder.append((part[0] as String).intern()).append(companyName)
        // KeyEvent.getMaxKeyCode() is far below 65536, so shifting it right by 16 gives 0 and the
        // char code is 45184.
        decodeA(
            (45184 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(), "", "", "",
            TextUtils.indexOf("", '0') - 1366457300, part
        )
        builder.append((part[0] as String).intern()).append(companyAdminName)
        // View.getDefaultSize(0, 0) returns 0, so this shift is 127. The decoded text and the
        // builder go together to b_2.e, whose result is returned.
        decodeB(null, null, 127 - View.getDefaultSize(0, 0), "", part)
        val s = b_2.e(part[0] as String, builder)
        val i = guardCounter + 63
        guardStep = i % 128
        return s
    }

    /**
     * The four strings must be written in exactly the order readPayload reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val i = guardStep + 85
        guardCounter = i % 128
        parcel.writeString(invitationCode)
        parcel.writeString(productId)
        parcel.writeString(companyName)
        parcel.writeString(companyAdminName)
        val i3 = guardCounter + 37
        guardStep = i3 % 128
        if (i3 % 2 == 0) {
            return
        }
        throw NullPointerException()
    }

    class Creator : Parcelable.Creator<InvitationPayload> {
        override fun createFromParcel(parcel: Parcel): InvitationPayload {
            // Because creatorStep stays even, creatorStep + 91 is odd, so the first branch reads
            // and returns the payload.
            val i = creatorStep + 91
            creatorCounter = i % 128
            if (i % 2 != 0) {
                val payload = readPayload(parcel)
                val i1 = creatorCounter + 37
                creatorStep = i1 % 128
                return payload
            }
            readPayload(parcel)
            throw NullPointerException()
        }

        override fun newArray(size: Int): Array<InvitationPayload?> {
            // creatorStep + 31 and creatorStep + 81 are both odd, so the array is returned from
            // the inner test.
            val i1 = creatorStep + 31
            creatorCounter = i1 % 128
            if (i1 % 2 != 0) {
                val payloads = newPayloadArray(size)
                val i4 = creatorStep + 81
                creatorCounter = i4 % 128
                if (i4 % 2 != 0) {
                    return payloads
                }
                87 / 0
                return payloads
            }
            newPayloadArray(size)
            throw NullPointerException()
        }

        companion object {
            // Guard counters: creatorCounter stays odd, creatorStep stays even.
            private var creatorCounter: Int = 1
            private var creatorStep: Int = 0

            /**
             * step is read once, so both creatorCounter updates derive from the same even value
             * and leave it odd. The array starts filled with nulls.
             */
            private fun newPayloadArray(size: Int): Array<InvitationPayload?> {
                val step = creatorStep
                val i1 = step + 119
                creatorCounter = i1 % 128
                val payloads = arrayOfNulls<InvitationPayload>(size)
                val i3 = step + 105
                creatorCounter = i3 % 128
                return payloads
            }

            private fun readPayload(parcel: Parcel): InvitationPayload {
                // Fields are read in writeToParcel's order. A null string in the parcel makes !!
                // throw NullPointerException.
                val payload = InvitationPayload(
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!
                )
                val i = creatorStep + 107
                creatorCounter = i % 128
                return payload
            }
        }
    }

    companion object {
        /**
         * The next seven fields are decoder keys. Their initializers run first, and initialize()
         * then overwrites them from the init block that follows.
         */
        private var xorKey: Long = 0L
        private var modeFlag: Boolean = false
        private var offset: Int = 0
        private var useCopy: Boolean = false
        private var decodeKey: Int = 0
        private var keyChars: CharArray = charArrayOf()
        private var charKey: Char = '\u0000'

        // Guard counters: guardCounter stays odd, guardStep stays even.
        private var guardStep: Int = 0
        private var guardCounter: Int = 1

        /**
         * Four round keys consumed by decodeBlocks.
         */
        private var hashKeyA: Char = '\ue979'
        private var hashKeyB: Char = '\u095e'
        private var hashKeyC: Char = '\ua6ff'
        private var hashKeyD: Char = '\u7a78'
        private var parseCounter: Int = 1
        private var parseStep: Int = 0

        /**
         * Companion initializers and init blocks run in textual order, so the keys are set by
         * initialize() before CREATOR is built and before any decoder call.
         */
        init {
            initialize()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<InvitationPayload> = Creator()

        init {
            // guardStep is still 0 here, so i is 47 (odd): the branch is skipped and guardCounter
            // starts at 47.
            val i = guardStep + 47
            guardCounter = i % 128
            if (i % 2 == 0) {
                33 / 0
            }
        }

        @JvmStatic
        fun initialize() {
            // Setting modeFlag true makes decodeB take its byte-input path, and offset 181 is
            // subtracted from every char that path looks up.
            decodeKey = 516709576
            charKey = '\u0000'
            xorKey = 0L
            useCopy = true
            keyChars = charArrayOf()
            modeFlag = true
            offset = 181
        }

        /**
         * Parses a payload from Base64-encoded JSON.
         */
        fun fromBase64(encoded: String): InvitationPayload {
            // Flag 1 is Base64.NO_PADDING. Malformed Base64 throws IllegalArgumentException, which
            // is not converted to SelvemexSDKError.
            val bytes: ByteArray = Base64.decode(encoded, 1)
            val payload = parse(String(bytes, Charsets.UTF_8))
            val i = parseCounter + 55
            parseStep = i % 128
            return payload
        }

        /**
         * A JSONException, raised by malformed JSON or by getString on a missing key, is rethrown
         * as SelvemexSDKError.InvalidInput. Any other exception passes through unchanged.
         */
        private fun parse(json: String): InvitationPayload {
            val payload: InvitationPayload
            try {
                val jsonObject = JSONObject(json)
                val key = arrayOfNulls<Any>(1)
                // Each key is decoded fresh into key[0] just before its lookup. The length
                // arguments reduce to constants: the shift yields 0 for the tap timeout,
                // TextUtils.indexOf("", "") is 0 (giving 12), and resolveSizeAndState(0, 0, 0) is
                // 0 (giving 18).
                decodeBlocks("", 15 - (ViewConfiguration.getTapTimeout() shr 16), key)
                val invitationCode: String = jsonObject.getString((key[0] as String).intern())
                decodeBlocks("", ImageFormat.getBitsPerPixel(0) + 11, key)
                val productId: String = jsonObject.getString((key[0] as String).intern())
                decodeBlocks("", TextUtils.indexOf("", "") + 12, key)
                val companyName: String = jsonObject.getString((key[0] as String).intern())
                decodeBlocks("", 18 - View.resolveSizeAndState(0, 0, 0), key)
                val companyAdminName: String = jsonObject.getString((key[0] as String).intern())
                payload = InvitationPayload(invitationCode, productId, companyName, companyAdminName)
            } catch (e: JSONException) {
                throw SelvemexSDKError.InvalidInput
            }
            // parseStep is even and 31 is odd, so i is odd and the payload is returned.
            val i = parseStep + 31
            parseCounter = i % 128
            if (i % 2 != 0) {
                return payload
            }
            throw NullPointerException()
        }

        /** Decodes an obfuscated string block by block into result[0], keeping [length] chars. */
        private fun decodeBlocks(encoded: String, length: Int, result: Array<Any?>) {
            val chars = encoded.toCharArray()
            // decodeIndex is a field shared through EvidenceProvider.ReadId, so holding its
            // decodeLock keeps other users of that lock from moving the index during the loop.
            val decoded = synchronized(EvidenceProvider.ReadId.decodeLock) {
                val out = CharArray(chars.size)
                EvidenceProvider.ReadId.decodeIndex = 0
                val block = CharArray(2)
                while (true) {
                    var k = EvidenceProvider.ReadId.decodeIndex
                    if (k >= chars.size) {
                        break
                    }
                    block[0] = chars[k]
                    k++
                    block[1] = chars[k]
                    // Each pair goes through 16 rounds. sum starts at 58224 and drops by 40503 per
                    // round (58224, 17721, -22782, and so on), ending at -589824. Each round
                    // undoes block[1] first and then uses the new block[1] to undo block[0];
                    // toChar() keeps only the low 16 bits.
                    var sum = 58224
                    repeat(16) {
                        val c = block[1]
                        val c1 = block[0]
                        val c2 = (c.code - (((c1.code + sum) xor ((c1.code shl 4) + hashKeyC.code)) xor
                            ((c1.code ushr 5) + hashKeyD.code))).toChar()
                        block[1] = c2
                        val i3 = (c2.code + sum) xor ((c2.code shl 4) + hashKeyA.code)
                        block[0] = (c1.code - (((c2.code ushr 5) + hashKeyB.code) xor i3)).toChar()
                        sum -= 40503
                    }
                    val k2 = EvidenceProvider.ReadId.decodeIndex
                    out[k2] = block[0]
                    out[k2 + 1] = block[1]
                    EvidenceProvider.ReadId.decodeIndex = k2 + 2
                }
                String(out, 0, length)
            }
            result[0] = decoded
        }

        /** Decodes an obfuscated string into result[0]. */
        private fun decodeA(code: Char, keyStr: String, stepStr: String, encoded: String, shift: Int, result: Array<Any?>) {
            val data = encoded.toCharArray()
            val steps = stepStr.toCharArray()
            val keys = keyStr.toCharArray()
            val decoded = synchronized(EvidenceMethod.decodeLock) {
                val keyCopy = keys.clone()
                val stepCopy = steps.clone()
                // code is mixed only into the first key slot, and shift is added only to step slot
                // 2.
                keyCopy[0] = (code.code xor keyCopy[0].code).toChar()
                stepCopy[2] = stepCopy[2] + shift
                val length = data.size
                val out = CharArray(length)
                EvidenceMethod.decodeIndex = 0
                while (true) {
                    val k = EvidenceMethod.decodeIndex
                    if (k >= length) {
                        break
                    }
                    val idx1 = (k + 2) % 4
                    val idx2 = (k + 3) % 4
                    // For position k, c2 is the remainder of keyCopy[k % 4] * 32718 plus the step
                    // char, taken modulo 65535. For example, key 3 and step 5 give 98159, so c2 is
                    // 32624.
                    val product = keyCopy[k % 4].code * 32718
                    val c1 = stepCopy[idx1]
                    val c2 = ((product + c1.code) % 65535).toChar()
                    EvidenceMethod.decodeState = c2
                    // The carry uses the old keyCopy[idx2] before c2 overwrites that slot, so
                    // swapping these two lines would change every later char.
                    stepCopy[idx2] = ((keyCopy[idx2].code * 32718 + c1.code) / 65535).toChar()
                    keyCopy[idx2] = c2
                    val k2 = EvidenceMethod.decodeIndex
                    // The data char is XORed with c2 and the three global keys. The Long result is
                    // cut back to 16 bits by toInt().toChar().
                    out[k2] = (c2.code.toLong() xor data[k2].code.toLong() xor xorKey xor
                        decodeKey.toLong() xor charKey.code.toLong()).toInt().toChar()
                    EvidenceMethod.decodeIndex = k2 + 1
                }
                String(out)
            }
            result[0] = decoded
        }

        /** Decodes an obfuscated string from bytes, chars or ints into result[0]. */
        private fun decodeB(indices: IntArray?, text: String?, shift: Int, bytes: String?, result: Array<Any?>) {
            val byteKey = bytes?.toByteArray(charset(""))
            val chars = text?.toCharArray()
            // modeFlag is checked first, then useCopy. Only the chosen input (byteKey, chars or
            // indices) must be non-null, or !! throws.
            val decoded = synchronized(EvidenceService.decodeLock) {
                val table = keyChars
                val base = offset
                if (modeFlag) {
                    EvidenceService.decodeLength = byteKey!!.size
                    val out = CharArray(EvidenceService.decodeLength)
                    EvidenceService.decodeIndex = 0
                    while (EvidenceService.decodeIndex < EvidenceService.decodeLength) {
                        val k = EvidenceService.decodeIndex
                        // Input is read from the end, so out[0] comes from the last byte. Each
                        // byte plus shift indexes keyChars, and offset is subtracted from the char
                        // found; with offset 181, a table char of code 300 yields code 119.
                        out[k] = (table[byteKey[EvidenceService.decodeLength - 1 - k] + shift].code - base).toChar()
                        EvidenceService.decodeIndex = k + 1
                    }
                    String(out)
                } else if (useCopy) {
                    EvidenceService.decodeLength = chars!!.size
                    val out = CharArray(EvidenceService.decodeLength)
                    EvidenceService.decodeIndex = 0
                    while (EvidenceService.decodeIndex < EvidenceService.decodeLength) {
                        val k = EvidenceService.decodeIndex
                        // This path is the same reversal, but it subtracts shift from each input
                        // char's code before the table lookup.
                        out[k] = (table[chars[EvidenceService.decodeLength - 1 - k].code - shift].code - base).toChar()
                        EvidenceService.decodeIndex = k + 1
                    }
                    String(out)
                } else {
                    EvidenceService.decodeLength = indices!!.size
                    val out = CharArray(EvidenceService.decodeLength)
                    EvidenceService.decodeIndex = 0
                    while (EvidenceService.decodeIndex < EvidenceService.decodeLength) {
                        val k = EvidenceService.decodeIndex
                        // Here the int array supplies the indices directly, again reversed and
                        // shifted down by shift.
                        out[k] = (table[indices[EvidenceService.decodeLength - 1 - k] - shift].code - base).toChar()
                        EvidenceService.decodeIndex = k + 1
                    }
                    String(out)
                }
            }
            result[0] = decoded
        }
    }
}
