package ui.components

import androidx.core.content.ContextCompat
import com.selvemex.R

// Lazy initializer for the positive progress drawable of a CircularProgressView
class PositiveProgressDrawableInit(val view: CircularProgressView) : () -> Any? {
    override fun invoke(): Any? {
        // The result may be null, following ContextCompat.getDrawable, so callers must handle a
        // missing drawable.
        return ContextCompat.getDrawable(
            view.context,
            R.drawable.ddy_circular_progress_bar_positive
        )
    }
}
