package ui.components

import androidx.core.content.ContextCompat
import com.selvemex.R

// Lazy initializer for the title text color of a CircularProgressView
class TitleColorInit(val view: CircularProgressView) : () -> Any {
    override fun invoke(): Any {
        // Packed ARGB color int resolved from the view's context, boxed as Any.
        return ContextCompat.getColor(
            view.context,
            R.color.ddyTextTitleColor
        )
    }
}
