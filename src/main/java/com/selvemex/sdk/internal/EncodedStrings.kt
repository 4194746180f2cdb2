/*
 * Builds OkHttp multipart form bodies for evidence uploads: score parts carry a header whose value
 * embeds each part's id, numbered extra groups add a name field plus one part per file, and NFC
 * evidence and NFC document data are added as form fields. Every field name, header name, media
 * type and fixed text fragment comes from decryptChars or decryptString at run time, each writing
 * its result into a one-slot array that the caller reads and casts to String. Both helpers keep
 * their loop state in shared objects (ReadId, Unknown) under a lock, so concurrent callers run one
 * at a time. They read the key chars, biases and tables held in the top-level vars, which initKeys
 * resets.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.selvemex.sdk.Evidence
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.internal.EvidenceProvider.ReadId
import com.selvemex.sdk.internal.EvidenceProvider.Unknown
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData

import okhttp3.Headers.Companion.headersOf
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Passes no extra groups, so the builder holds only one part per ContentPart, in list order.
 */
fun buildRequest(evidenceList: List<ContentPart>): MultipartBody.Builder =
    buildRequestWith(evidenceList, emptyList())

/**
 * Adds one text form field to the given builder and returns that same builder, so it can be
 * chained after buildRequest. The value is prefix + document type code + separator + NFC session
 * id + suffix, where the three fixed fragments are deciphered at run time.
 */
fun appendEvidence(evidence: Evidence, requestBuilder: MultipartBody.Builder): MultipartBody.Builder {
    // Any evidence whose method is not NFC fails with IllegalArgumentException; the message is
    // deciphered lazily, only when the check fails.
    require(evidence.type.method == EvidenceMethod.NFC) {
        val messageOut = arrayOfNulls<Any>(1)
        decryptString("", 30 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L), messageOut)
        (messageOut[0] as String).intern()
    }

    val code = evidence.type.documentType.code
    val nameOut = arrayOfNulls<Any>(1)
    decryptChars(
        (-20 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toShort(),
        -16777286 - Color.rgb(0, 0, 0),
        TextUtils.getOffsetBefore("", 0) - 1740054217,
        -1099210338 + android.os.Process.getGidForName(""),
        (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 71).toByte(),
        nameOut
    )
    val name = (nameOut[0] as String).intern()
    val nfcSessionId = evidence.nfcSessionId

    val prefixOut = arrayOfNulls<Any>(1)
    decryptChars(
        (PointF.length(0.0f, 0.0f).compareTo(0.0f) + 98).toShort(),
        KeyEvent.normalizeMetaState(0) - 60,
        -1740054205 - ImageFormat.getBitsPerPixel(0),
        -1099210332 - (android.os.Process.myTid() shr 22),
        (20 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(),
        prefixOut
    )
    val separatorOut = arrayOfNulls<Any>(1)
    decryptString("", 16 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0), separatorOut)
    val suffixOut = arrayOfNulls<Any>(1)
    decryptString("", SystemClock.elapsedRealtimeNanos().compareTo(0L) + 1, suffixOut)

    // addFormDataPart derives the part's Content-Disposition from the deciphered name, and the
    // value is sent as plain text.
    requestBuilder.addFormDataPart(
        name,
        (prefixOut[0] as String).intern() + code +
            (separatorOut[0] as String).intern() + nfcSessionId +
            (suffixOut[0] as String).intern()
    )
    return requestBuilder
}

/**
 * Creates a new form-type builder and adds one part per score entry. It then hands the builder to
 * appendExtras, so extra-group parts always follow the score parts. With both lists empty the
 * builder has no parts, and OkHttp's build() rejects a multipart body with no parts.
 */
fun buildRequestWith(
    scores: List<ContentPart>,
    additionalEvidence: List<Pair<String, List<ByteArray>>>
): MultipartBody.Builder {
    return MultipartBody.Builder().apply {
        // FORM makes the body multipart/form-data instead of the builder's default mixed type.
        setType(MultipartBody.FORM)

        scores.forEach {
            // Each body is the raw bytes with the entry's own content type; toMediaType throws
            // IllegalArgumentException on a malformed type string.
            val body = it.file.toRequestBody(it.contentType.toMediaType())

            val headerNameOut = arrayOfNulls<Any>(1)
            decryptChars(
                (-91 - TextUtils.indexOf("", "", 0)).toShort(),
                (ViewConfiguration.getLongPressTimeout() shr 16) - 59,
                -1740054260 + (ViewConfiguration.getLongPressTimeout() shr 16),
                -1099210393 - TextUtils.getOffsetAfter("", 0),
                (6 - (ViewConfiguration.getEdgeSlop() shr 16)).toByte(),
                headerNameOut
            )
            // Deciphered again on every iteration, so each part pays the full deciphering cost.
            val headerName = (headerNameOut[0] as String).intern()

            val valuePrefixOut = arrayOfNulls<Any>(1)
            decryptChars(
                ((ViewConfiguration.getLongPressTimeout() shr 16) - 64).toShort(),
                -16777257 - Color.rgb(0, 0, 0),
                Color.red(0) - 1740054225,
                -1099210375 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                (View.resolveSize(0, 0) - 81).toByte(),
                valuePrefixOut
            )
            val valueSuffixOut = arrayOfNulls<Any>(1)
            decryptString("", ViewConfiguration.getZoomControlsTimeout().compareTo(0L), valueSuffixOut)
            // Only the id varies between parts; the suffix is used without intern(), unlike the
            // prefix.
            val headerValue = (valuePrefixOut[0] as String).intern() + it.id + (valueSuffixOut[0] as String)

            // Part.create with explicit headers sets the part's header exactly as built; OkHttp
            // throws if these headers include Content-Type or Content-Length.
            addPart(MultipartBody.Part.create(headersOf(headerName, headerValue), body))
        }
    }.let { requestBuilder -> appendExtras(additionalEvidence, requestBuilder) }
}

/**
 * For each (name, files) pair, adds a text field whose key embeds the 1-based group number and
 * whose value is the group name, then one binary part per file. Groups are numbered from 1, files
 * within a group from 0. Example: extras [("a", [f0, f1])] adds field prefix+"1"+suffix = "a",
 * then two parts whose header values embed 1 with 0 and 1 with 1. Parts go into the same builder,
 * which is returned.
 */
private fun appendExtras(
    extras: List<Pair<String, List<ByteArray>>>,
    requestBuilder: MultipartBody.Builder
): MultipartBody.Builder {
    extras.forEachIndexed { index, (name, files) ->
        val number = index + 1

        val keyPrefixOut = arrayOfNulls<Any>(1)
        decryptString("", 11 - KeyEvent.getModifierMetaStateMask().toByte(), keyPrefixOut)
        val keySuffixOut = arrayOfNulls<Any>(1)
        decryptString("", ExpandableListView.getPackedPositionType(0L) + 20, keySuffixOut)
        requestBuilder.addFormDataPart(
            (keyPrefixOut[0] as String).intern() + number + (keySuffixOut[0] as String),
            name
        )

        files.forEachIndexed { fileIndex, file ->
            val mediaTypeOut = arrayOfNulls<Any>(1)
            decryptString("", 10 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), mediaTypeOut)
            // All files in every group share one deciphered media type, unlike score parts, which
            // carry their own.
            val body = file.toRequestBody((mediaTypeOut[0] as String).intern().toMediaType())

            val headerNameOut = arrayOfNulls<Any>(1)
            decryptChars(
                (-91 - View.MeasureSpec.makeMeasureSpec(0, 0)).toShort(),
                Gravity.getAbsoluteGravity(0, 0) - 59,
                -1740054260 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                -1099210393 - ExpandableListView.getPackedPositionGroup(0L),
                (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 5).toByte(),
                headerNameOut
            )
            val headerName = (headerNameOut[0] as String).intern()

            val valuePrefixOut = arrayOfNulls<Any>(1)
            decryptChars(
                (-60 - (android.os.Process.myPid() shr 22)).toShort(),
                TextUtils.indexOf("", '0', 0) - 48,
                -1740054225 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                (ViewConfiguration.getJumpTapTimeout() shr 16) - 1099210252,
                (-42 - Gravity.getAbsoluteGravity(0, 0)).toByte(),
                valuePrefixOut
            )
            val valueSeparatorOut = arrayOfNulls<Any>(1)
            decryptString("", TextUtils.indexOf("", '0', 0, 0) + 30, valueSeparatorOut)
            val valueSuffixOut = arrayOfNulls<Any>(1)
            decryptChars(
                (-102 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toShort(),
                Color.green(0) - 73,
                Gravity.getAbsoluteGravity(0, 0) - 1740054281,
                -1099210224 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                ((ViewConfiguration.getJumpTapTimeout() shr 16) - 94).toByte(),
                valueSuffixOut
            )
            // For the third file of group 2 this yields prefix + "2" + separator + "2" + suffix.
            val headerValue = (valuePrefixOut[0] as String).intern() + number +
                (valueSeparatorOut[0] as String).intern() + fileIndex +
                (valueSuffixOut[0] as String)

            requestBuilder.addPart(MultipartBody.Part.create(headersOf(headerName, headerValue), body))
        }
    }
    return requestBuilder
}

/**
 * Joins the document's type code, country and number between four fixed fragments into one text.
 * It adds that text as a single form-data part with a deciphered name and media type. Values are
 * inserted as they are, with no escaping, so any character in country or number appears raw in the
 * content.
 */
fun appendDocument(data: LivenessNFCDocumentData, requestBuilder: MultipartBody.Builder): MultipartBody.Builder {
    val type = data.type.code
    val country = data.country
    val number = data.number

    val startOut = arrayOfNulls<Any>(1)
    decryptString("", Color.alpha(0) + 18, startOut)
    val countryKeyOut = arrayOfNulls<Any>(1)
    decryptChars(
        (TextUtils.indexOf("", "") + 33).toShort(),
        ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) - 55,
        (ViewConfiguration.getTapTimeout() shr 16) - 1740054293,
        -1099210315 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
        (-62 - Gravity.getAbsoluteGravity(0, 0)).toByte(),
        countryKeyOut
    )
    val numberKeyOut = arrayOfNulls<Any>(1)
    decryptChars(
        (-120 - (ViewConfiguration.getEdgeSlop() shr 16)).toShort(),
        ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) - 57,
        -1740054293 - (KeyEvent.getMaxKeyCode() shr 16),
        -1099210294 - Drawable.resolveOpacity(0, 0),
        (125 - View.getDefaultSize(0, 0)).toByte(),
        numberKeyOut
    )
    val endOut = arrayOfNulls<Any>(1)
    decryptString("", (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2, endOut)
    val content = (startOut[0] as String).intern() + type +
        (countryKeyOut[0] as String).intern() + country +
        (numberKeyOut[0] as String).intern() + number +
        (endOut[0] as String)

    val nameOut = arrayOfNulls<Any>(1)
    decryptChars(
        (View.getDefaultSize(0, 0) - 81).toShort(),
        (ViewConfiguration.getMaximumFlingVelocity() shr 16) - 70,
        -1740054219 - TextUtils.lastIndexOf("", '0'),
        -1099210274 - (android.os.Process.myPid() shr 22),
        (Color.blue(0) + 69).toByte(),
        nameOut
    )
    val name = (nameOut[0] as String).intern()

    val mediaTypeOut = arrayOfNulls<Any>(1)
    decryptChars(
        (AudioTrack.getMaxVolume().compareTo(0.0f) + 76).toShort(),
        -62 - TextUtils.getOffsetBefore("", 0),
        -1740054230 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
        (ViewConfiguration.getFadingEdgeLength() shr 16) - 1099210267,
        (-16777197 - Color.rgb(0, 0, 0)).toByte(),
        mediaTypeOut
    )
    // toMediaType throws IllegalArgumentException if the deciphered text is not a valid media
    // type.
    val mediaType = (mediaTypeOut[0] as String).intern().toMediaType()

    val body = content.toRequestBody(mediaType)
    // A null filename gives the part a Content-Disposition with only the name, so it is treated as
    // a field rather than a file.
    requestBuilder.addPart(MultipartBody.Part.createFormData(name, null, body))
    return requestBuilder
}

/**
 * The four key chars feed every round of decryptString; they are vars so initKeys can restore
 * them.
 */
private var firstRightKey = '\u231e'
private var secondRightKey = '\ue3fc'
private var firstLeftKey = '\uf3e7'
private var secondLeftKey = '\u3b32'
/**
 * indexBias is added to every table index, baseOffset to lengthOffset, and charBias to firstChar
 * in decryptChars.
 */
private var indexBias = 1099210411
private var baseOffset = 78
private var charBias = 1740054327
/**
 * decryptChars reads byteTable whenever it is non-null; only when it is null does it use
 * shortTable, which must then be non-null or the !! throws.
 */
private var byteTable: ByteArray? = ByteArray(0)
private var shortTable: ShortArray? = null

// Deciphers pairs of chars with 16 rounds of shifted xor mixing and keeps the first n chars.
private fun decryptString(s: String, n: Int, out: Array<Any?>) {
    val cs = s.toCharArray()
    // ReadId.index is shared state, so the whole pass runs under ReadId.lock.
    val result = synchronized(ReadId.lock) {
        val res = CharArray(cs.size)
        ReadId.index = 0
        val pair = CharArray(2)

        // Consumes two chars per step and reads cs[index + 1], so the input must have even length
        // or the last step throws ArrayIndexOutOfBoundsException.
        while (ReadId.index < cs.size) {
            pair[0] = cs[ReadId.index]
            pair[1] = cs[ReadId.index + 1]
            var rounds = 58224

            // Each round first updates pair[1] from pair[0], then pair[0] from the new pair[1].
            // The round value is an Int that goes negative, and each result is truncated to 16
            // bits by toChar().
            for (i in 0 until 16) {
                val first = pair[0].code
                val second = (pair[1].code - (
                    (first + rounds)
                        xor ((first shl 4) + firstLeftKey.code)
                        xor ((first ushr 5) + firstRightKey.code)
                    )).toChar()
                pair[1] = second

                val mixed = (second.code + rounds) xor ((second.code shl 4) + secondLeftKey.code)
                pair[0] = (first - (((second.code ushr 5) + secondRightKey.code) xor mixed)).toChar()

                rounds -= 40503
            }

            val index = ReadId.index
            res[index] = pair[0]
            res[index + 1] = pair[1]
            ReadId.index = index + 2
        }

        // n must lie between 0 and the input length, or the String constructor throws
        // StringIndexOutOfBoundsException.
        String(res, 0, n)
    }
    // The result is written after the lock is released; out only needs one slot.
    out[0] = result
}

// Rebuilds a string char by char, each char being the previous one plus a table value mixed with the keys.
private fun decryptChars(
    charKey: Short,
    lengthOffset: Int,
    firstChar: Int,
    tableIndex: Int,
    xorKey: Byte,
    out: Array<Any?>
) {
    // Unknown.lock guards the shared index, count and char fields, which every call overwrites.
    val result = synchronized(Unknown.lock) {
        val sb = StringBuilder()
        val offset = baseOffset
        var length = lengthOffset + offset
        // A computed length of exactly -1 means the real length is stored in the table at
        // indexBias + tableIndex, and reading then begins one entry later.
        val lengthFromTable = length == -1

        if (lengthFromTable) {
            val table = byteTable
            // The stored value plus offset is wrapped to byte or short width, so the length is
            // read as signed and may come out zero or negative.
            length = if (table != null) {
                (table[indexBias + tableIndex] + offset).toByte().toInt()
            } else {
                (shortTable!![indexBias + tableIndex] + offset).toShort().toInt()
            }
        }

        // A length of zero or less returns an empty string without touching the table.
        if (length > 0) {
            // Reading starts at the last entry of the run and walks backwards through length - 1
            // entries. Example: length 4 with no stored length reads entries tableIndex +
            // indexBias + 2, + 1 and + 0 for chars 2 to 4. With a stored length, the run stops
            // just after the length slot.
            Unknown.index = tableIndex + length - 2 + indexBias + if (lengthFromTable) 1 else 0
            // The first char comes straight from firstChar + charBias truncated to 16 bits; no
            // table entry is used for it.
            Unknown.currentChar = (firstChar + charBias).toChar()
            sb.append(Unknown.currentChar)
            Unknown.previousChar = Unknown.currentChar

            Unknown.count = 1
            while (Unknown.count < length) {
                val table = byteTable
                if (table != null) {
                    val value = table[Unknown.index--]
                    // Each delta is (entry + charKey) wrapped to a signed byte, then xored with
                    // the sign-extended xorKey and added to the previous char. Each char is
                    // therefore a running sum, and one wrong entry shifts every later char.
                    Unknown.currentChar = (Unknown.previousChar.code +
                        ((value + charKey).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    // Same running sum, with the sum wrapped to a signed short instead of a byte.
                    val value = shortTable!![Unknown.index--]
                    Unknown.currentChar = (Unknown.previousChar.code +
                        ((value + charKey).toShort().toInt() xor xorKey.toInt())).toChar()
                }

                sb.append(Unknown.currentChar)
                Unknown.previousChar = Unknown.currentChar
                Unknown.count++
            }
        }

        sb.toString()
    }
    out[0] = result
}

/**
 * Restores the key chars, biases and offset, and sets byteTable to a non-null array so
 * decryptChars takes the byte path. shortTable is left unchanged.
 */
fun initKeys() {
    secondLeftKey = '\u3b32'
    firstRightKey = '\u231e'
    secondRightKey = '\ue3fc'
    firstLeftKey = '\uf3e7'
    indexBias = 1099210411
    baseOffset = 78
    charBias = 1740054327
    byteTable = ByteArray(0)
}
