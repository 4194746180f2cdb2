/*
 * Holds a login request's identifiers, reads them from Base64-encoded JSON and passes them between
 * Android components as a Parcelable. fromBase64 decodes the bytes as UTF-8 and hands the text to
 * fromJson, which reads the request id and optional company reference. JSON keys and toString
 * labels are rebuilt at runtime by two decoders, each holding the lock of a shared state object
 * because its loop counters live in that object's fields.
 */
package com.selvemex.sdk

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.emoji2.text.flatbuffer.b_2
import com.selvemex.sdk.internal.EvidenceMethod
import com.selvemex.sdk.internal.XorKeyState
import org.json.JSONException
import org.json.JSONObject

/**
 * Login payload carried in a URL as Base64-encoded JSON.
 *
 * @property requestId identifier of the login request.
 * @property redirectUri where the browser goes once the login is authorized (the link's redirect_uri), if any.
 * @property companyExternalReference optional reference of the requesting company.
 */
data class URLLoginPayload(
    val requestId: String,
    val redirectUri: String? = null,
    val companyExternalReference: String? = null
) : Parcelable {

    override fun toString(): String {
        // Each decoded label is followed by its field; a null company reference is appended as
        // "null".
        val builder = StringBuilder(86)
        builder.append(decodeString("", 1 - KeyEvent.normalizeMetaState(0)).intern()).append(requestId)
        builder.append(decodeString("", 1 - Color.blue(0)).intern()).append(companyExternalReference)
        return b_2.e(decodeString("", View.combineMeasuredStates(0, 0) + 1), builder)
    }

    override fun describeContents(): Int = 0

    /**
     * Writes the three strings in a fixed order that createFromParcel reads back in the same
     * order, so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(requestId)
        writeString(redirectUri)
        writeString(companyExternalReference)
        Unit
    }

    companion object {

        private const val STRING_KEY = 3970011326662860579L
        private const val JSON_KEY = -7665144899260523367L

        @JvmField
        val CREATOR: Parcelable.Creator<URLLoginPayload> = object : Parcelable.Creator<URLLoginPayload> {

            override fun createFromParcel(parcel: Parcel): URLLoginPayload =
                URLLoginPayload(parcel.readString()!!, parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<URLLoginPayload?> = arrayOfNulls(size)
        }

        /**
         * Decodes a payload from Base64-encoded JSON.
         *
         * @throws SelvemexSDKError.InvalidInput when the JSON cannot be read.
         */
        fun fromBase64(encoded: String): URLLoginPayload {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which reaches
            // the caller unchanged rather than as InvalidInput.
            val bytes = Base64.decode(encoded, Base64.NO_PADDING)
            return fromJson(String(bytes, Charsets.UTF_8))
        }

        private fun fromJson(json: String): URLLoginPayload {
            try {
                val jsonObject = JSONObject(json)
                // getString throws JSONException when the key is absent, which becomes
                // InvalidInput below.
                val requestId = jsonObject.getString(
                    decodeJsonKey("", 29567 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern()
                )
                // opt returns null for a missing key, and the safe cast also gives null when the
                // value is present but not a string.
                val reference = jsonObject.opt(
                    decodeJsonKey("", 40422 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).intern()
                ) as? String
                return URLLoginPayload(requestId, companyExternalReference = reference)
            } catch (e: JSONException) {
                throw SelvemexSDKError.InvalidInput
            }
        }

        // Restores an encoded literal: the first four chars act as a rolling key for the rest.
        private fun decodeString(encoded: String, seed: Int): String {
            val chars = encoded.toCharArray()
            synchronized(EvidenceMethod.Companion.lock) {
                val decoded = EvidenceMethod.Companion.initChars(STRING_KEY, chars, seed)
                EvidenceMethod.Companion.index = 4
                // Only characters from index 4 on are transformed, each mixing with one of the
                // first four (position % 4) and with offset times STRING_KEY; toChar keeps the low
                // 16 bits.
                while (EvidenceMethod.Companion.index < decoded.size) {
                    EvidenceMethod.Companion.offset = EvidenceMethod.Companion.index - 4
                    val position = EvidenceMethod.Companion.index
                    decoded[position] = ((decoded[position].code xor decoded[position % 4].code).toLong()
                            xor (EvidenceMethod.Companion.offset * STRING_KEY)).toInt().toChar()
                    EvidenceMethod.Companion.index++
                }
                // The four key characters are dropped from the result.
                return String(decoded, 4, decoded.size - 4)
            }
        }

        // Restores an encoded JSON key by XOR with a position-dependent key.
        private fun decodeJsonKey(encoded: String, seed: Int): String {
            val chars = encoded.toCharArray()
            synchronized(XorKeyState.lock) {
                XorKeyState.key = seed
                val decoded = CharArray(chars.size)
                XorKeyState.index = 0
                while (XorKeyState.index < chars.size) {
                    val position = XorKeyState.index
                    // Kotlin's infix xor binds looser than *, so each char is XORed with key ×
                    // position before JSON_KEY; at position 0 only JSON_KEY's low 16 bits take
                    // effect.
                    decoded[position] = ((chars[position].code xor XorKeyState.key * position).toLong()
                            xor JSON_KEY).toInt().toChar()
                    XorKeyState.index++
                }
                return String(decoded)
            }
        }
    }
}
