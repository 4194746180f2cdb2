package textstyle

import android.graphics.Paint
import android.text.style.LineHeightSpan

/**
 * Set on the empty line between two paragraphs: that line takes half the height of a text line,
 * so paragraphs are spaced apart by less than a full blank line.
 */
class ParagraphSpacingSpan : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        val height = fm.descent - fm.ascent
        fm.descent = fm.ascent + height / 2
        fm.bottom = fm.descent
    }
}
