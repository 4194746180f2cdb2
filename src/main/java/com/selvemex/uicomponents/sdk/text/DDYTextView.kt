/*
 * Sets 1.5 line spacing with font padding off, adds half of the extra leading above and below the
 * text as padding, and marks each blank-line paragraph break in the initial text with a
 * ParagraphSpacingSpan.
 */
package com.selvemex.uicomponents.sdk.text

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import textstyle.ParagraphSpacingSpan
import kotlin.math.roundToInt

/**
 * Text view with:
 * - android:includeFontPadding="false"
 * - android:lineSpacingMultiplier="1.5"
 */
open class DDYTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = defaultValue
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setLineSpacing(0F, 1.5F)
        includeFontPadding = false

        // With textSize 20px, (30 - 20) / 2 gives 5px of extra top and bottom padding.
        val topBottomOffset = (((textSize * lineSpacingMultiplier) - textSize) / 2).roundToInt()

        setPadding(
            paddingLeft,
            paddingTop + topBottomOffset,
            paddingRight,
            paddingBottom + topBottomOffset
        )

        var index = 0
        val spannableString = SpannableString(text)
        // For 'a\n\nb' the match at 1 puts the span on the second newline, [2,3). Stepping by 2
        // stops the same pair of newlines from being matched twice.
        while (text.indexOf("\n\n", index).also { index = it } != -1) {
            spannableString.setSpan(
                ParagraphSpacingSpan(),
                index + 1,
                index + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            index += 2
        }
        setText(spannableString)
    }

    companion object {
        const val defaultValue = 0
    }
}
