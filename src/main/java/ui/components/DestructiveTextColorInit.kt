package ui.components

import androidx.core.content.ContextCompat
import com.selvemex.R

// Lazy initializer for the destructive text color of a CircularProgressView
class DestructiveTextColorInit(val view: CircularProgressView) : () -> Any {
    override fun invoke(): Any {
        // Returns a packed ARGB color int from the view's context, boxed as Any.
        return ContextCompat.getColor(
            view.context,
            R.color.ddyTextDestructiveColor
        )
    }
}
