/*
 * Renders label text in which <b>…</b> tags mark bold runs. On every setText, the tags are
 * stripped and the text between them gets a bold span. That span uses the font from the label's
 * styled attributes when it loads, and the platform bold style when it does not. The superclass
 * constructor already sets text before this class's properties are assigned, so a flag holds the
 * span work back until this class's own init runs.
 */
package com.selvemex.uicomponents.sdk.text

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.codec.InfoRowAttrs
import textstyle.MatchRange
import java.util.regex.Matcher
import java.util.regex.Pattern

class DDYRichLabel @JvmOverloads constructor(
    context: Context, private val attributeSet: AttributeSet?,
    private val defStyleAttr: Int = DDYTextView.defaultValue
) : DDYTextView(context, attributeSet, defStyleAttr) {

    /**
     * Stays false while the DDYTextView constructor calls setText, because at that point
     * attributeSet and defStyleAttr are not yet assigned and applyBoldSpans would read them.
     */
    private var spansReady = false

    init {
        spansReady = true
        setText(
            text.applyBoldSpans()
        )
    }

    fun CharSequence.applyBoldSpans(): SpannableStringBuilder {
        val obtainStyledAttributes =
            context.theme.obtainStyledAttributes(attributeSet, InfoRowAttrs.labelAttrs, defStyleAttr, 0)
        // Index 0 is the first entry of InfoRowAttrs.labelAttrs; -1 when absent, and if getFont
        // then throws, the catch below yields null.
        val labelTextFontId = obtainStyledAttributes.getResourceId(0, -1)
        obtainStyledAttributes.recycle()

        // Any failure to load the font leads to the StyleSpan fallback rather than an exception.
        val fontTypeFace: Typeface? = try {
            ResourcesCompat.getFont(context, labelTextFontId)
        } catch (e: Exception) {
            null
        }

        // Non-greedy, so '<b>a</b> x <b>c</b>' gives two matches instead of one spanning both. No
        // DOTALL flag is set, so a tag pair split by a line break is not matched.
        val preStyledContentRegexSet = listOf(
            "(<b>.*?</b>)",
        )

        // Offsets refer to the text with its tags still in place; they stay valid only because the
        // loop below works from the last match backwards.
        val newResults = mutableListOf<Pair<String, MatchRange>>()
        for (regex in preStyledContentRegexSet) {
            val matcher: Matcher = Pattern.compile(regex).matcher(this)
            while (matcher.find()) {
                val matchRange = MatchRange(matcher.start(), matcher.end())
                newResults.add(Pair(regex, matchRange))
            }
        }

        // The builder starts from this sequence, so spans already on it, such as DDYTextView's
        // paragraph spans, are carried over.
        val styledText = SpannableStringBuilder(this)
        // processed from the last match so earlier offsets stay valid after tags are removed
        for ((regex, range) in newResults.asReversed()) {
            // For 'a <b>bc</b> d' the match is [2,11). Removing [2,5) drops '<b>', which leaves
            // the closing tag at [4,8) (end-7 to end-3). The span then covers [2,4), which is
            // 'bc'.
            if (regex == "(<b>.*?</b>)") {
                styledText.replace(range.start, range.start + 3, "")
                styledText.replace(range.end - 7, range.end - 3, "")
                if (fontTypeFace != null) {
                    // INCLUSIVE_INCLUSIVE also makes text later inserted at either edge of the run
                    // bold.
                    styledText.setSpan(
                        BoldTypefaceSpan(fontTypeFace),
                        range.start,
                        range.end - 7,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                } else {
                    styledText.setSpan(
                        StyleSpan(Typeface.BOLD),
                        range.start,
                        range.end - 7,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }
        }
        return styledText
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Null text, and any call before this class's init, passes through unchanged.
        if (text != null && spansReady) {
            super.setText(text.applyBoldSpans(), type)
        } else {
            super.setText(text, type)
        }
    }

    /**
     * As a MetricAffectingSpan it sets the typeface for both measuring and drawing, so line widths
     * match the font that is painted.
     */
    inner class BoldTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }
}
