/*
 * Gives the id-and-attributes resolution a text form: toString appends decoded labels, the id and
 * the attribute list to one builder, then returns what b_2.e yields for a decoded suffix and that
 * builder. The companion's decode rebuilds each label from length, offset, rotation and reverse
 * arguments and writes the string into a one-element array. All decode work runs under
 * ShiftDecodeState.lock and uses that object's shared index, current and rotation fields, so
 * concurrent calls run one at a time.
 */
package com.selvemex.sdk.internal

import android.graphics.PointF
import android.os.Process
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.emoji2.text.flatbuffer.b_2
import com.selvemex.sdk.PurchaseActionResolution
import com.selvemex.sdk.UserProfile

/**
 * Implements PurchaseActionResolution; as a data class, equality and hashing use id and
 * attributes, while toString is overridden below.
 */
data class AttributeSet(
    val id: String,
    val attributes: List<UserProfile.Attribute>,
) : PurchaseActionResolution {
    override fun toString(): String {
        val builder = StringBuilder(87)
        // Each label's length, offset and rotation are computed at run time from a platform call
        // combined with a constant.
        val idLabelLength = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35
        val idLabelOffset = View.getDefaultSize(0, 0) + 294
        val idLabelRotation = ExpandableListView.getPackedPositionGroup(0L) + 20
        val idLabel = arrayOfNulls<Any>(1)
        decode(idLabelLength, idLabelOffset, true, "", idLabelRotation, idLabel)
        // intern() yields the pooled instance of the decoded label, which is appended ahead of id.
        val withId = builder.append((idLabel[0] as String).intern()).append(id)
        val attributesLabelLength = 19 - (Process.myPid() shr 22)
        val attributesLabelOffset = (ViewConfiguration.getLongPressTimeout() shr 16) + 288
        val attributesLabelRotation = ExpandableListView.getPackedPositionChild(0L) + 19
        val attributesLabel = arrayOfNulls<Any>(1)
        decode(attributesLabelLength, attributesLabelOffset, true, "", attributesLabelRotation, attributesLabel)
        val withAttributes = withId.append((attributesLabel[0] as String).intern()).append(attributes)
        val suffixLength = 1 - (ViewConfiguration.getTapTimeout() shr 16)
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        // The sign of the packed position is mapped to -1, 0 or 1 and then added to the constant.
        val suffixOffset = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 235
        val length = PointF.length(0.0f, 0.0f)
        val suffixRotation = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 1
        val suffix = arrayOfNulls<Any>(1)
        decode(suffixLength, suffixOffset, false, "", suffixRotation, suffix)
        return b_2.e(suffix[0] as String, withAttributes)
    }

    companion object {
        private var charOffset = 194

        // Rebuilds a hidden literal by shifting each char, then rotating and optionally reversing the result.
        private fun decode(length: Int, offset: Int, reverse: Boolean, source: String?, rotation: Int, out: Array<Any?>) {
            val chars = source?.toCharArray()
            // The lock serializes callers because the loop counter and working values live in
            // shared ShiftDecodeState fields rather than in locals.
            val result = synchronized(ShiftDecodeState.lock) {
                var decoded = CharArray(length)
                ShiftDecodeState.index = 0
                while (true) {
                    val index = ShiftDecodeState.index
                    if (index >= length) {
                        break
                    }
                    ShiftDecodeState.current = chars!![index]
                    // Each output char is the source char plus offset minus charOffset; for
                    // example, source code 10 with offset 200 and charOffset 194 gives 16.
                    decoded[ShiftDecodeState.index] = ShiftDecodeState.current + offset
                    val next = ShiftDecodeState.index
                    decoded[next] = decoded[next] - charOffset
                    ShiftDecodeState.index = next + 1
                }
                // Rotation moves the first rotation chars to the end: length 5 with rotation 2
                // turns abcde into cdeab.
                if (rotation > 0) {
                    ShiftDecodeState.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(decoded, 0, copy, 0, length)
                    val first = ShiftDecodeState.rotation
                    System.arraycopy(copy, 0, decoded, length - first, first)
                    val second = ShiftDecodeState.rotation
                    System.arraycopy(copy, second, decoded, 0, length - second)
                }
                if (reverse) {
                    val reversed = CharArray(length)
                    ShiftDecodeState.index = 0
                    while (true) {
                        val index = ShiftDecodeState.index
                        if (index >= length) {
                            break
                        }
                        reversed[index] = decoded[length - index - 1]
                        ShiftDecodeState.index = index + 1
                    }
                    decoded = reversed
                }
                String(decoded)
            }
            out[0] = result
        }
    }
}
