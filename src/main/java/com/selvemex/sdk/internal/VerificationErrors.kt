/*
 * Turns verification responses into lists of Verified records, and turns HTTP status codes and
 * form-field details into SelvemexSDKError values delivered through callbacks. parseVerified
 * passes the status code and body to parseVerifiedList, which reads a JSON array of objects and
 * falls back to a single ParseFailure when parsing fails. buildErrorCallback wraps a 422 response
 * into a FormError built from the parsed records, and mapError then looks at two particular keys
 * in that FormError and their detail text. Every key and detail is compared against text decoded
 * at call time by decodeShifted or decodePaired, which serialize on shared lock objects because
 * they keep their loop state in shared holders.
 */
package com.selvemex.sdk.internal

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.camera.core.processing.g_2
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ErrorItem
import kotlin.math.sign
import org.json.JSONException
import org.json.JSONObject

// Lookup table and block width used by decodePaired.
private val cipherAlphabet = charArrayOf()
/**
 * A character code c sits in row c / width and column c % width of the table; with a width of 6,
 * code 20 lands in row 3, column 2.
 */
private val cipherWidth = '\u0006'

// Offset subtracted from every character by decodeShifted.
private val shiftOffset = 112

/**
 * The status code is used only to label a ParseFailure when JSON parsing fails, so a successful
 * parse returns the same list whatever the status.
 */
fun parseVerified(statusCode: Int, serverResponse: String?): List<Verified> {
    return parseVerifiedList(statusCode, serverResponse)
}

/**
 * Exactly one callback runs per call: a null result becomes RemoteServiceError through onError,
 * and anything else reaches onSuccess as a non-null T.
 */
fun <T : Any?> notifyResult(data: T?, onError: (SelvemexSDKError) -> Unit, onSuccess: (T) -> Unit) {
    when (data) {
        null -> onError(SelvemexSDKError.RemoteServiceError)
        else -> onSuccess(data)
    }
}

/**
 * Returns a callback instead of acting at once, so the caller supplies the status and the parsed
 * list later. 401 becomes NotLoggedIn, 422 becomes FormError, and every other code, success codes
 * included, becomes RemoteServiceError.
 */
fun buildErrorCallback(onError: (SelvemexSDKError) -> Unit): (Int, List<Verified>) -> Unit {
    return { statusCode, verifiedList ->
        val error = when (statusCode) {
            401 -> SelvemexSDKError.NotLoggedIn
            422 -> {
                // Each Verified becomes one ErrorItem in list order, so an empty list still yields
                // a FormError, just one with no items, which mapError then maps to null.
                val errorItems = verifiedList.map { ErrorItem(it.id, it.confirmedAt) }
                SelvemexSDKError.FormError(errorItems)
            }
            else -> SelvemexSDKError.RemoteServiceError
        }
        onError(error)
    }
}

/**
 * Maps the details of two known form fields to a specific SDK error. The first field wins;
 * the second is only consulted when the first one gives no match.
 */
fun mapError(error: SelvemexSDKError): SelvemexSDKError? {
    // Other error kinds carry no field details, so null signals that no more specific error
    // applies.
    if (error !is SelvemexSDKError.FormError) {
        return null
    }
    // firstOrNull keeps only the first item with a matching key, so later duplicates are ignored;
    // the key is decoded again for each item examined.
    val primaryItem = error.errorItems.firstOrNull {
        it.key == decodeShifted(
            21 - KeyEvent.getDeadChar(0, 0),
            TextUtils.indexOf("", "") + 217,
            true,
            "",
            14 - (ViewConfiguration.getWindowTouchSlop() shr 8),
        ).intern()
    }
    // Both items are looked up before either detail is inspected, so this search runs even when
    // the primary field later matches.
    val secondaryItem = error.errorItems.firstOrNull {
        it.key == decodeShifted(
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 15,
            218 - SystemClock.elapsedRealtime().sign,
            true,
            "",
            4 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
        ).intern()
    }

    // A missing primary item and a null detail both fall through to the secondary field.
    val detail = primaryItem?.detail
    val primaryError: SelvemexSDKError? = if (detail != null) {
        // The hashCode switch only narrows the candidates; each branch still compares the full
        // text, because different strings can share a hash. A hash hit with different text yields
        // null and falls through like an unknown detail.
        when (detail.hashCode()) {
            -1824851206 -> if (detail == decodeShifted(
                    33 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    signOf(AudioTrack.getMinVolume()) + 217,
                    false,
                    "",
                    31 - Color.red(0),
                ).intern()
            ) SelvemexSDKError.SmartCardBlocked else null
            -1560507793 -> if (detail == decodePaired(
                    (Color.green(0) + 100).toByte(),
                    24 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    "",
                ).intern()
            ) SelvemexSDKError.SmartCardBlocked else null
            -947014235 -> if (detail == decodeShifted(
                    47 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    AndroidCharacter.getMirror('0').code + 170,
                    false,
                    "",
                    41 - signOf(TypedValue.complexToFraction(0, 0.0F, 0.0F)),
                ).intern()
            ) SelvemexSDKError.SmartCardPayloadExpired else null
            -831066757 -> if (detail == decodePaired(
                    (ExpandableListView.getPackedPositionType(0L) + 28).toByte(),
                    13 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    "",
                ).intern()
            ) SelvemexSDKError.InvalidInput else null
            -117157339 -> if (detail == decodePaired(
                    (Drawable.resolveOpacity(0, 0) + 11).toByte(),
                    KeyEvent.getDeadChar(0, 0) + 59,
                    "",
                ).intern()
            ) SelvemexSDKError.SmartCardPayloadExpired else null
            // Across the six cases, two details give SmartCardBlocked, three give
            // SmartCardPayloadExpired and one gives InvalidInput.
            1696456229 -> if (detail == decodePaired(
                    ((ViewConfiguration.getFadingEdgeLength() shr 16) + 125).toByte(),
                    View.MeasureSpec.getSize(0) + 43,
                    "",
                ).intern()
            ) SelvemexSDKError.SmartCardPayloadExpired else null
            else -> null
        }
    } else {
        null
    }
    if (primaryError != null) {
        return primaryError
    }

    // A missing secondary item or a null detail ends the search with null.
    val secondaryDetail = secondaryItem?.detail ?: return null
    // The six hash cases and the error each one yields mirror the primary switch; a detail matched
    // by none of them returns null.
    return when (secondaryDetail.hashCode()) {
        -1824851206 -> if (secondaryDetail == decodeShifted(
                TextUtils.lastIndexOf("", '0', 0) + 34,
                265 - AndroidCharacter.getMirror('0').code,
                false,
                "",
                31 - Color.argb(0, 0, 0, 0),
            ).intern()
        ) SelvemexSDKError.SmartCardBlocked else null
        -1560507793 -> if (secondaryDetail == decodePaired(
                (View.resolveSizeAndState(0, 0, 0) + 100).toByte(),
                KeyEvent.getDeadChar(0, 0) + 24,
                "",
            ).intern()
        ) SelvemexSDKError.SmartCardBlocked else null
        -947014235 -> if (secondaryDetail == decodeShifted(
                KeyEvent.getModifierMetaStateMask().toByte() + 48,
                Color.red(0) + 218,
                false,
                "",
                41 - signOf(TypedValue.complexToFraction(0, 0.0F, 0.0F)),
            ).intern()
        ) SelvemexSDKError.SmartCardPayloadExpired else null
        -831066757 -> if (secondaryDetail == decodePaired(
                (28 - signOf(TypedValue.complexToFloat(0))).toByte(),
                KeyEvent.getModifierMetaStateMask().toByte() + 14,
                "",
            ).intern()
        ) SelvemexSDKError.InvalidInput else null
        -117157339 -> if (secondaryDetail == decodePaired(
                (KeyEvent.keyCodeFromString("") + 11).toByte(),
                58 - Process.getGidForName(""),
                "",
            ).intern()
        ) SelvemexSDKError.SmartCardPayloadExpired else null
        1696456229 -> if (secondaryDetail == decodePaired(
                (125 - View.MeasureSpec.getSize(0)).toByte(),
                -16777173 - Color.rgb(0, 0, 0),
                "",
            ).intern()
        ) SelvemexSDKError.SmartCardPayloadExpired else null
        else -> null
    }
}

/**
 * Reads one named array and turns each element into a Verified through Verified.build, keeping
 * array order. A JSONException from malformed JSON, a missing array or a missing id becomes a
 * one-element list holding a ParseFailure with the status code as text and the raw body, so
 * callers always get a list and must inspect its entries to detect failure.
 */
private fun parseVerifiedList(statusCode: Int, serverResponse: String?): List<Verified> {
    return try {
        val json = JSONObject(serverResponse)
        val validActions = json.getJSONArray(
            decodeShifted(
                6 - (Process.myTid() shr 22),
                223 - KeyEvent.normalizeMetaState(0),
                true,
                "",
                5 - TextUtils.getOffsetBefore("", 0),
            ).intern()
        )
        val list = mutableListOf<Verified>()
        for (i in 0 until validActions.length()) {
            val jsonObject = validActions[i] as JSONObject
            val id: String = jsonObject.getString(
                decodePaired(
                    (75 - Color.green(0)).toByte(),
                    5 - Process.getElapsedCpuTime().sign,
                    "",
                ).intern()
            )
            // optString returns a default instead of throwing, so an absent confirmedAt still
            // produces a record, while an absent id aborts the whole parse.
            val confirmedAt: String = jsonObject.optString(
                decodePaired(
                    (SystemClock.uptimeMillis().sign + 70).toByte(),
                    TextUtils.indexOf("", "", 0) + 6,
                    "",
                ).intern()
            )
            list.add(Verified.build(id, confirmedAt))
        }
        list
    } catch (e: JSONException) {
        listOf(ParseFailure(statusCode.toString(), serverResponse.toString()))
    }
}

// Returns 1, 0 or -1; NaN counts as -1.
private fun signOf(value: Float): Int = if (value > 0.0F) 1 else if (value == 0.0F) 0 else -1

// Shifts every character, then optionally rotates the result left and reverses it.
private fun decodeShifted(length: Int, offset: Int, reverse: Boolean, encoded: String, rotation: Int): String {
    // The source must hold at least length characters, because the loop reads exactly that many.
    val source = encoded.toCharArray()
    // The index and current character live in the shared ShiftCipherState holder, so the whole
    // decode runs under its lock; two concurrent callers would otherwise overwrite each other's
    // index.
    synchronized(ShiftCipherState.lock) {
        var result = CharArray(length)
        // The holder keeps its values between calls, so the index must be reset before every loop.
        ShiftCipherState.index = 0
        while (ShiftCipherState.index < length) {
            ShiftCipherState.current = source[ShiftCipherState.index]
            // Adding offset and then subtracting shiftOffset gives a net shift of offset minus
            // 112; an offset of 115 raises each code by 3. toChar keeps only the low 16 bits.
            result[ShiftCipherState.index] = (ShiftCipherState.current.code + offset).toChar()
            result[ShiftCipherState.index] = (result[ShiftCipherState.index].code - shiftOffset).toChar()
            ShiftCipherState.index++
        }
        // Rotates left: the first rotation characters move to the end, so ABCDE with rotation 2
        // becomes CDEAB. A rotation of zero or less skips this step, and a rotation above length
        // makes arraycopy throw.
        if (rotation > 0) {
            ShiftCipherState.rotation = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - ShiftCipherState.rotation, ShiftCipherState.rotation)
            System.arraycopy(copy, ShiftCipherState.rotation, result, 0, length - ShiftCipherState.rotation)
        }
        // Reversal runs after rotation, so CDEAB becomes BAEDC; running the two steps in the other
        // order gives a different string.
        if (reverse) {
            val reversed = CharArray(length)
            ShiftCipherState.index = 0
            while (ShiftCipherState.index < length) {
                reversed[ShiftCipherState.index] = result[length - ShiftCipherState.index - 1]
                ShiftCipherState.index++
            }
            result = reversed
        }
        return String(result)
    }
}

// Decodes character pairs through the lookup table, then XORs every character with a fixed mask.
private fun decodePaired(shift: Byte, length: Int, encoded: String): String {
    val source = encoded.toCharArray()
    // Pair characters, rows and columns are kept in the shared PairCipherState holder, so the lock
    // must cover the whole decode.
    synchronized(PairCipherState.lock) {
        val alphabet = cipherAlphabet
        val width = cipherWidth
        val result = CharArray(length)
        val pairedLength: Int
        // With an odd length the last character is left unpaired and only has shift subtracted,
        // while every pair goes through the table.
        if (length % 2 != 0) {
            pairedLength = length - 1
            result[pairedLength] = (source[pairedLength].code - shift).toChar()
        } else {
            pairedLength = length
        }
        if (pairedLength > 1) {
            PairCipherState.index = 0
            while (PairCipherState.index < pairedLength) {
                PairCipherState.first = source[PairCipherState.index]
                PairCipherState.second = source[PairCipherState.index + 1]
                // A pair of identical characters skips the table and only has shift subtracted
                // from each character.
                if (PairCipherState.first == PairCipherState.second) {
                    result[PairCipherState.index] = (PairCipherState.first.code - shift).toChar()
                    result[PairCipherState.index + 1] = (PairCipherState.second.code - shift).toChar()
                } else {
                    PairCipherState.firstRow = PairCipherState.first.code / width.code
                    PairCipherState.firstColumn = PairCipherState.first.code % width.code
                    PairCipherState.secondRow = PairCipherState.second.code / width.code
                    PairCipherState.secondColumn = PairCipherState.second.code % width.code
                    // Same column: both rows are replaced by g_2.a results, the columns stay, and
                    // each new row and column index the table.
                    if (PairCipherState.firstColumn == PairCipherState.secondColumn) {
                        PairCipherState.firstRow = g_2.a(PairCipherState.firstRow, width.code, 1, width.code)
                        PairCipherState.secondRow = g_2.a(PairCipherState.secondRow, width.code, 1, width.code)
                        val firstIndex = PairCipherState.firstRow * width.code + PairCipherState.firstColumn
                        val secondIndex = PairCipherState.secondRow * width.code + PairCipherState.secondColumn
                        result[PairCipherState.index] = alphabet[firstIndex]
                        result[PairCipherState.index + 1] = alphabet[secondIndex]
                    } else if (PairCipherState.firstRow == PairCipherState.secondRow) {
                        PairCipherState.firstColumn = g_2.a(PairCipherState.firstColumn, width.code, 1, width.code)
                        PairCipherState.secondColumn = g_2.a(PairCipherState.secondColumn, width.code, 1, width.code)
                        val firstIndex = PairCipherState.firstRow * width.code + PairCipherState.firstColumn
                        val secondIndex = PairCipherState.secondRow * width.code + PairCipherState.secondColumn
                        result[PairCipherState.index] = alphabet[firstIndex]
                        result[PairCipherState.index + 1] = alphabet[secondIndex]
                    } else {
                        val firstIndex = PairCipherState.firstRow * width.code + PairCipherState.secondColumn
                        val secondIndex = PairCipherState.secondRow * width.code + PairCipherState.firstColumn
                        result[PairCipherState.index] = alphabet[firstIndex]
                        result[PairCipherState.index + 1] = alphabet[secondIndex]
                    }
                }
                PairCipherState.index += 2
            }
        }
        // The XOR covers every position, including the trailing odd character and identical pairs,
        // after the shift or table step.
        for (i in 0 until length) {
            result[i] = (result[i].code xor 0x359a).toChar()
        }
        return String(result)
    }
}
