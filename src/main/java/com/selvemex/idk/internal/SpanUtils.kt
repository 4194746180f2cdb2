/*
 * Bolds the span that starts at textStartIndex and runs for text's length, without matching the
 * text itself. For example, start 4 with "abc" bolds indices 4 to 7.
 */
package com.selvemex.idk.internal

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

fun SpannableString.applyBoldSpan(
    text: String,
    textStartIndex: Int,
) {
    val textEndIndex = textStartIndex.plus(text.length)
    setSpan(
        StyleSpan(Typeface.BOLD),
        textStartIndex,
        textEndIndex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}
