package ui.components

import androidx.core.content.ContextCompat
import com.selvemex.R

// Lazy initializer for the destructive progress drawable of a CircularProgressView
class DestructiveProgressDrawableInit(val view: CircularProgressView) : () -> Any? {
    override fun invoke(): Any? {
        // ContextCompat.getDrawable can return null, which is why the return type is Any?.
        return ContextCompat.getDrawable(
            view.context,
            R.drawable.ddy_circular_progress_bar_destructive
        )
    }
}
