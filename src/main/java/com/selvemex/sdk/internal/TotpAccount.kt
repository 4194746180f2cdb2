/*
 * Holds one TOTP account's label, issuer prefix, issuer, account name and secret as strings, built
 * either directly or from a TOTPPayload through fromPayload. The accessors, hashCode, toString,
 * fromPayload and most paths of equals also move companion-level counters (stateA to stateD), kept
 * modulo 128, and some of them branch on those counters' parity. The counters are shared by every
 * instance and have no synchronization. toString builds its text by placing segments from two
 * private decoders between the fields, and the decoders read tables that the companion's init
 * block sets up before any call.
 */
package com.selvemex.sdk.internal

import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvemex.sdk.TOTPPayload

class TotpAccount(
    label: String,
    issuerPrefix: String,
    issuer: String,
    accountName: String,
    secret: String
) {
    /**
     * Assigned once in init from the constructor parameters and never reassigned, so two instances
     * built from the same five strings stay equal.
     */
    private val labelField: String
    private val issuerPrefixField: String
    private val issuerField: String
    private val accountNameField: String
    private val secretField: String

    init {
        labelField = label
        issuerPrefixField = issuerPrefix
        issuerField = issuer
        accountNameField = accountName
        secretField = secret
    }

    /**
     * The result never depends on the counters; only stateB is written. Starting from stateA = 0,
     * stateB becomes 97 and then 73.
     */
    fun label(): String {
        val counter = stateA
        val i = counter + 97
        stateB = i % 128
        val label = labelField
        val i2 = counter + 73
        stateB = i2 % 128
        return label
    }

    /**
     * With stateB = 1, i = 54 is even, so stateA becomes 54, the field is returned and stateB
     * becomes (54 + 31) % 128 = 85. An odd sum takes the throwing branch.
     */
    fun accountName(): String {
        val i = stateB + 53
        var i1 = i % 128
        stateA = i1
        val accountName = accountNameField
        if (i % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        i1 += 31
        stateB = i1 % 128
        return accountName
    }

    /**
     * With stateA = 0, stateB becomes 35 and stateA becomes (35 + 13) % 128 = 48, which is even,
     * so the secret is returned.
     */
    fun secret(): String {
        val i = stateA + 35
        val i1 = i % 128
        stateB = i1
        val secret = secretField
        val i3 = i1 + 13
        stateA = i3 % 128
        if (i3 % 2 == 0) {
            return secret
        }
        throw NullPointerException()
    }

    /**
     * Returns the issuer only when stateA + 73 is odd, for example when stateA is 0.
     */
    fun issuer(): String {
        val i = stateA + 73
        stateB = i % 128
        if (i % 2 != 0) {
            return issuerField
        }
        throw NullPointerException()
    }

    /**
     * Returns the prefix only when stateB + 41 is even, for example when stateB is 1.
     */
    fun issuerPrefix(): String {
        val i = stateB + 41
        stateA = i % 128
        if (i % 2 == 0) {
            return issuerPrefixField
        }
        throw NullPointerException()
    }

    /**
     * When labels match, the other four fields are compared in order and the first mismatch
     * decides the result, and a full match comes down to the secret comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TotpAccount) {
            return false
        }
        if (this.labelField == other.labelField) {
            if (this.issuerPrefixField != other.issuerPrefixField) {
                return false
            }
            if (this.issuerField != other.issuerField) {
                val i = stateA + 15
                stateB = i % 128
                if (i % 2 != 0) {
                    return false
                }
                throw NullPointerException()
            }
            if (this.accountNameField != other.accountNameField) {
                val i = stateA + 115
                stateB = i % 128
                return false
            }
            return this.secretField == other.secretField
        }
        // When labels differ, the result comes from the parity of stateB + 53 rather than from the
        // fields.
        val i4 = stateB + 53
        stateA = i4 % 128
        return i4 % 2 != 0
    }

    /**
     * The counters are updated here but never feed the hash, so equal field values always give
     * equal hashes.
     */
    override fun hashCode(): Int {
        val i2 = stateB + 33
        stateA = i2 % 128
        var hashCode: Int = labelField.hashCode()
        // Standard 31-multiplier fold over all five fields in constructor order; overflow wraps
        // silently in Int arithmetic.
        var i = (((((((hashCode * 31) + issuerPrefixField.hashCode()) * 31) + issuerField.hashCode()) * 31) + accountNameField.hashCode()) * 31) + secretField.hashCode()
        val i4 = stateA + 35
        stateB = i4 % 128
        return i
    }

    override fun toString(): String {
        var label: String = labelField
        var issuerPrefix: String = issuerPrefixField
        var issuer: String = issuerField
        var accountName: String = accountNameField
        var secret: String = secretField
        // 144 is only the starting capacity, and the builder grows if the fields are longer.
        var sb = StringBuilder(144)
        var obj = 15 - TextUtils.lastIndexOf("", '0', 0)
        var obj2: Char = View.resolveSize(0, 0).toChar()
        var obj3 = 11 - (ViewConfiguration.getLongPressTimeout() shr 16)
        var obj4: Array<Any?> = arrayOf(null)
        // decodeChars writes its string into obj4[0], which is read right after, so the array must
        // be created fresh before each call.
        decodeChars(
            obj,
            obj2,
            obj3,
            obj4
        )
        // The segment is interned before being appended, which does not change the appended
        // characters.
        sb.append(((obj4[0] as String).intern() as String))
        sb.append(label)
        var obj5: Int = 126 - KeyEvent.getModifierMetaStateMask().toByte()
        var obj6: Array<Any?> = arrayOf(null)
        decodeText(
            null,
            null,
            obj5,
            "",
            obj6
        )
        sb.append(((obj6[0] as String).intern() as String))
        sb.append(issuerPrefix)
        var obj7 = (ViewConfiguration.getJumpTapTimeout() shr 16) + 127
        var obj8: Array<Any?> = arrayOf(null)
        decodeText(
            null,
            null,
            obj7,
            "",
            obj8
        )
        sb.append(((obj8[0] as String).intern() as String))
        sb.append(issuer)
        var obj9 = ExpandableListView.getPackedPositionChild(0L) + 128
        var obj10: Array<Any?> = arrayOf(null)
        decodeText(
            null,
            null,
            obj9,
            "",
            obj10
        )
        // This segment and the two after the account name and secret are appended without
        // interning.
        sb.append(obj10[0] as String)
        sb.append(accountName)
        var obj11 = 8 - TextUtils.lastIndexOf("", '0', 0, 0)
        var com = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        var obj12: Char = com.let {
            if (it > 0.0) {
                1
            }
            else if (it == 0.0) {
                0
            }
            else {
                -1
            }
        }.toChar()
        var obj13 = 27 - TextUtils.getOffsetBefore("", 0)
        var obj14: Array<Any?> = arrayOf<Any?>(null)
        decodeChars(
            obj11,
            obj12,
            obj13,
            obj14
        )
        sb.append(obj14[0] as String)
        sb.append(secret)
        var obj15 = 126 - TextUtils.lastIndexOf("", '0', 0)
        var obj16: Array<Any?> = arrayOf<Any?>(null)
        decodeText(
            null,
            null,
            obj15,
            "",
            obj16
        )
        // One more decoded segment follows the secret, so the text ends with a decoded segment
        // rather than a field.
        sb.append(obj16[0] as String)
        var sb2: String = sb.toString()
        // The built string is returned when stateA + 23 is odd.
        var i3 = stateA + 23
        stateB = i3 % 128
        if (i3 % 2 != 0) {
            return sb2
        }
        throw NullPointerException()
    }

    companion object {
        // Opaque counters that steer the control flow of the accessors.
        private var stateA = 0
        private var stateB = 1
        private var stateC = 1
        private var stateD = 0

        private var useChars = false
        private var charTable: CharArray = CharArray(0)
        private var useBytes = false
        private var charOffset = 0
        private var xorTable: CharArray = CharArray(0)
        private var xorKey = 0L

        /**
         * Tables must be filled before either decoder runs, and this block runs before any
         * companion member is used.
         */
        init {
            initDecoderTables()
            val i = stateA + 125
            stateB = i % 128
        }

        /**
         * Sets useBytes to true, so decodeText always takes its byte branch after this runs.
         */
        @JvmStatic
        fun initDecoderTables() {
            useChars = true
            charTable = charArrayOf()
            useBytes = true
            charOffset = 263
            xorTable = charArrayOf()
            xorKey = -1959230433762822733L
        }

        /**
         * The label comes from the caller, and the other four values come from the payload getters
         * in constructor order. With stateD = 0, stateC becomes 35, which is odd, so the new
         * account is returned.
         */
        fun fromPayload(totpPayload: TOTPPayload, label: String): TotpAccount {
            var recording: TotpAccount = TotpAccount(
                label,
                totpPayload.getIssuerPrefix(),
                totpPayload.getIssuer(),
                totpPayload.getAccountName(),
                totpPayload.getSecret()
            )
            var i = stateD + 35
            stateC = i % 128
            if (i % 2 != 0) {
                return recording
            }
            throw NullPointerException()
        }

        // Decodes a string by XOR-ing table characters with a position-dependent key.
        private fun decodeChars(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            // The loop index lives in shared CharDecoderState.index, so the lock keeps concurrent
            // calls from resetting it partway through.
            val result = synchronized(CharDecoderState.lock) {
                val chars = CharArray(length)
                CharDecoderState.index = 0
                while (true) {
                    var index = CharDecoderState.index
                    if (index >= length) {
                        break
                    }
                    // Each output char is the table char at offset + index XOR index * xorKey XOR
                    // key, cut to 16 bits by toInt().toChar(). At index 2, for example, the middle
                    // term is 2 * xorKey.
                    chars[index] = (xorTable[offset + index].code.toLong() xor (index * xorKey) xor key.code.toLong()).toInt().toChar()
                    index++
                    CharDecoderState.index = index
                }
                String(chars)
            }
            out[0] = result
        }

        // Decodes a string by looking up its reversed input in the character table.
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        private fun decodeText(ints: IntArray?, text: String?, offset: Int, encoded: String?, out: Array<Any?>) {
            // Only the branch that matches the flags dereferences its input with !!, so the other
            // inputs may be null.
            val bytes: ByteArray? = if (encoded != null) (encoded as java.lang.String).getBytes("") else null
            val chars: CharArray? = text?.toCharArray()
            val result = synchronized(EvidenceService.decodeLock) {
                val table = charTable
                val shift = charOffset
                // The flags are checked in order: bytes, then chars, then ints, and the first true
                // flag selects the source.
                if (useBytes) {
                    EvidenceService.decodeLength = bytes!!.size
                    val decoded = CharArray(EvidenceService.decodeLength)
                    EvidenceService.decodeIndex = 0
                    while (EvidenceService.decodeIndex < EvidenceService.decodeLength) {
                        val index = EvidenceService.decodeIndex
                        // Reads the input from its last element backwards, so output position 0
                        // uses the final byte. The signed byte plus offset indexes the table, and
                        // shift is subtracted from the char found there.
                        decoded[index] = table[bytes[EvidenceService.decodeLength - 1 - index] + offset] - shift
                        EvidenceService.decodeIndex = index + 1
                    }
                    String(decoded)
                } else if (useChars) {
                    EvidenceService.decodeLength = chars!!.size
                    val decoded = CharArray(EvidenceService.decodeLength)
                    EvidenceService.decodeIndex = 0
                    while (EvidenceService.decodeIndex < EvidenceService.decodeLength) {
                        val index = EvidenceService.decodeIndex
                        // Unlike the byte branch, offset is subtracted from the char code before
                        // the table lookup.
                        decoded[index] = table[chars[EvidenceService.decodeLength - 1 - index].code - offset] - shift
                        EvidenceService.decodeIndex = index + 1
                    }
                    String(decoded)
                } else {
                    EvidenceService.decodeLength = ints!!.size
                    val decoded = CharArray(EvidenceService.decodeLength)
                    EvidenceService.decodeIndex = 0
                    while (EvidenceService.decodeIndex < EvidenceService.decodeLength) {
                        val index = EvidenceService.decodeIndex
                        // The int branch also subtracts offset, then reverses and shifts in the
                        // same way as the other two branches.
                        decoded[index] = table[ints[EvidenceService.decodeLength - 1 - index] - offset] - shift
                        EvidenceService.decodeIndex = index + 1
                    }
                    String(decoded)
                }
            }
            out[0] = result
        }
    }
}
