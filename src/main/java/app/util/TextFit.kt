package app.util

import android.util.TypedValue
import android.widget.TextView

/**
 * Shrinks the text size of a laid-out one-line text view until its text fits the view's inner
 * width, so a whole MRZ line stays on one line. A view with no width yet is left as it is.
 */
fun fitText(textView: TextView) {
    val availableWidth = textView.width - textView.totalPaddingLeft - textView.totalPaddingRight
    val text = textView.text?.toString()
    if (availableWidth <= 0 || text.isNullOrEmpty()) {
        return
    }

    val textWidth = textView.paint.measureText(text)
    if (textWidth > availableWidth) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.textSize * availableWidth / textWidth)
    }
}
