/*
 * Holds the nullable fields of a "web_login" JSON:API resource, with getters for four private
 * fields and value-style equals, hashCode and toString. The methods update two companion counters,
 * flagState and lastIndex, and keep them in 0..127 by modulo 128. In equals, hashCode and two
 * getters, the parity of a counter step picks a value or an exception. toString labels each field
 * with a string from decode, which runs sixteen rounds over each char pair with four char keys
 * while holding EvidenceProvider.ReadId.lock.
 */
package com.selvemex.sdk.network.resources

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration

import androidx.emoji2.text.flatbuffer.b_2

import com.selvemex.sdk.ErrorUtils
import com.selvemex.sdk.internal.EvidenceProvider

import jsonapi.ResourceType

/**
 * Every field defaults to null; only company_external_reference is exposed as a Java field.
 */
@ResourceType(type = "web_login")
class WebPurchaseRemoteResource(
    private val product_id: String? = null,
    private val web_login_url: String? = null,
    private val purchase_id: String? = null,
    private val invitation_code: String? = null,
    @JvmField val company_external_reference: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebPurchaseRemoteResource) return false
        // A product_id mismatch still reports equality when the counter step is even
        if (product_id != other.product_id) {
            // Example: lastIndex 0 gives step 79, which is odd, so false is returned; lastIndex 1
            // gives 80 and equals returns true without checking the other fields.
            val step = lastIndex + 79
            flagState = step % 128
            return step % 2 == 0
        }
        if (web_login_url != other.web_login_url) return false
        if (purchase_id != other.purchase_id) return false
        if (invitation_code != other.invitation_code) {
            val step = flagState + 39
            lastIndex = step % 128
            return false
        }
        return company_external_reference == other.company_external_reference
    }

    /**
     * The step is even only when flagState is odd, and then next is even as well, so the value is
     * returned; an even flagState throws NullPointerException.
     */
    fun getInvitation_code(): String? {
        val counter = flagState
        val step = counter + 15
        lastIndex = step % 128
        if (step % 2 == 0) {
            val invitationCode = invitation_code
            val next = counter + 1
            lastIndex = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return invitationCode
        }
        throw NullPointerException()
    }

    fun getProduct_id(): String? {
        val step = flagState + 125
        lastIndex = step % 128
        // The step is even exactly when flagState is odd, so the value is returned then and
        // NullPointerException is thrown otherwise.
        if (step % 2 == 0) {
            return product_id
        }
        throw NullPointerException()
    }

    fun getPurchase_id(): String? {
        // This getter always returns; flagState ends as (lastIndex + 33) % 128, because the first
        // write is overwritten.
        val counter = lastIndex
        flagState = (counter + 71) % 128
        val purchaseId = purchase_id
        flagState = (counter + 33) % 128
        return purchaseId
    }

    fun getWeb_login_url(): String? {
        // This getter always returns, and flagState ends as (lastIndex + 71) % 128.
        val counter = lastIndex
        flagState = (counter + 57) % 128
        val webLoginUrl = web_login_url
        flagState = (counter + 71) % 128
        return webLoginUrl
    }

    override fun hashCode(): Int {
        // A missing product_id contributes 1 when the counter step is even
        val productIdHash: Int
        if (product_id != null) {
            productIdHash = product_id.hashCode()
        } else {
            val step = lastIndex + 103
            flagState = step % 128
            // Example: lastIndex 1 gives step 104, so the null adds 1; lastIndex 0 gives 103 and
            // it adds 0.
            productIdHash = if (step % 2 == 0) 1 else 0
        }
        var result = productIdHash
        val webLoginUrlHash: Int
        if (web_login_url == null) {
            val step = lastIndex + 21
            flagState = step % 128
            webLoginUrlHash = 0
        } else {
            webLoginUrlHash = web_login_url.hashCode()
        }
        result = 31 * result + webLoginUrlHash
        result = 31 * result + (purchase_id?.hashCode() ?: 0)
        val invitationCodeHash: Int
        if (invitation_code == null) {
            val step = lastIndex + 101
            flagState = step % 128
            invitationCodeHash = 0
        } else {
            invitationCodeHash = invitation_code.hashCode()
        }
        result = 31 * result + invitationCodeHash
        result = 31 * result + (company_external_reference?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder(195)
        val productIdLabel = arrayOfNulls<Any>(1)
        // Drawable.resolveOpacity(0, 0) returns 0, so the length is 37; Color.red,
        // MeasureSpec.getMode and getDefaultSize below also give 0 here.
        decode("", 37 - Drawable.resolveOpacity(0, 0), productIdLabel)
        builder.append((productIdLabel[0] as String).intern())
        builder.append(product_id)
        val webLoginUrlLabel = arrayOfNulls<Any>(1)
        decode("", 16 - Color.red(0), webLoginUrlLabel)
        builder.append((webLoginUrlLabel[0] as String).intern())
        builder.append(web_login_url)
        val purchaseIdLabel = arrayOfNulls<Any>(1)
        decode("", 14 - View.MeasureSpec.getMode(0), purchaseIdLabel)
        builder.append((purchaseIdLabel[0] as String).intern())
        builder.append(purchase_id)
        val invitationCodeLabel = arrayOfNulls<Any>(1)
        decode("", View.getDefaultSize(0, 0) + 18, invitationCodeLabel)
        // Only invitation_code goes through ErrorUtils.appendField; the other fields are appended
        // straight after their labels.
        ErrorUtils.appendField(invitationCodeLabel[0] as String, builder, invitation_code)
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // The sign of complexToFraction gives a length of 30, 29 or 28.
        val referenceLength = 29 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
        val referenceLabel = arrayOfNulls<Any>(1)
        decode("", referenceLength, referenceLabel)
        // StringBuilder.append returns the same builder, so referenceBuilder and builder are one
        // object.
        val referenceBuilder = builder.append((referenceLabel[0] as String).intern()).append(company_external_reference)
        val closingLabel = arrayOfNulls<Any>(1)
        decode("", (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1, closingLabel)
        val text = b_2.e(closingLabel[0] as String, referenceBuilder)
        val step = flagState + 21
        lastIndex = step % 128
        return text
    }

    /**
     * The four key chars feed each decode round, and nothing in the shown code reassigns them.
     */
    companion object {
        private var flagState = 1
        private var lastIndex = 0
        private var keyA = 18952.toChar()
        private var keyB = 55957.toChar()
        private var keyC = 51173.toChar()
        private var keyD = 16393.toChar()

        // Decodes the character pairs of data and stores the resulting string in result[0]
        private fun decode(data: String, outLength: Int, result: Array<Any?>) {
            // data must have an even length, because each pass reads the chars at index and index
            // + 1.
            val str = data.toCharArray()
            val res: String
            synchronized(EvidenceProvider.ReadId.lock) {
                val out = CharArray(str.size)
                EvidenceProvider.ReadId.index = 0
                val pair = CharArray(2)
                while (EvidenceProvider.ReadId.index < str.size) {
                    val index = EvidenceProvider.ReadId.index
                    pair[0] = str[index]
                    pair[1] = str[index + 1]
                    // Each round updates the second char from the first, then the first from the
                    // new second, and sum falls by 40503 after every round.
                    var sum = 58224
                    for (i in 0 until 16) {
                        val secondChar = pair[1].toInt() - ((pair[0].toInt() shl 4) + keyC.toInt() xor (pair[0].toInt() + sum xor (pair[0].toInt() ushr 5) + keyD.toInt()))
                        // toChar keeps only the low 16 bits, so each char stays in 0..65535 even
                        // when the Int result is negative.
                        pair[1] = secondChar.toChar()
                        val firstChar = pair[0].toInt() - ((pair[1].toInt() shl 4) + keyA.toInt() xor (pair[1].toInt() + sum xor (pair[1].toInt() ushr 5) + keyB.toInt()))
                        pair[0] = firstChar.toChar()
                        sum -= 40503
                    }
                    out[index] = pair[0]
                    out[index + 1] = pair[1]
                    EvidenceProvider.ReadId.index = index + 2
                }
                // outLength chars are taken from the start and must not exceed the length of data.
                res = String(out, 0, outLength)
            }
            result[0] = res
        }
    }
}
