package app.theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * Reads colours from the context's theme.
 */
object ThemeColors {
    /**
     * The colour the theme gives for [attr] (a colour value or a colour resource), or
     * [defaultColor] when the theme does not set it.
     */
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int, @ColorInt defaultColor: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return defaultColor
        }
        return when {
            value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT -> value.data
            value.resourceId != 0 -> ContextCompat.getColor(context, value.resourceId)
            else -> defaultColor
        }
    }
}
