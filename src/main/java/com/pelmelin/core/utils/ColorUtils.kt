package com.pelmelin.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.selvemex.R
import com.pelmelin.core.configuration.UIResources

/**
 * Colour states and button backgrounds made from the colours of a flow's UIResources (the
 * counterpart of the older ResourcesConfiguration's private helpers).
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object ColorUtils {

    /**
     * A rounded rectangle filled and bordered with the given states.
     */
    @JvmStatic
    fun getButtonBackground(context: Context, fillState: ColorStateList, borderState: ColorStateList): Drawable {
        val cornerRadius = context.resources.getDimension(R.dimen.readid_button_corner_radius)
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = FloatArray(8) { cornerRadius }
            color = fillState
            setStroke(Math.round(context.resources.getDimension(R.dimen.readid_button_stroke_width)), borderState)
        }
    }

    /**
     * Pressed, disabled and default colours, in that order of precedence.
     */
    @JvmStatic
    fun getColorStateList(
        context: Context,
        uiResources: UIResources,
        defaultColor: UIResources.ReadIDColor,
        pressedColor: UIResources.ReadIDColor,
        disabledColor: UIResources.ReadIDColor,
    ): ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(),
        ),
        intArrayOf(
            uiResources.get(context, pressedColor),
            uiResources.get(context, disabledColor),
            uiResources.get(context, defaultColor),
        ),
    )

    /**
     * Selected and default colours (tabs).
     */
    @JvmStatic
    fun getColorStateList(
        context: Context,
        uiResources: UIResources,
        defaultColor: UIResources.ReadIDColor,
        selectedColor: UIResources.ReadIDColor,
    ): ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(),
        ),
        intArrayOf(
            uiResources.get(context, selectedColor),
            uiResources.get(context, defaultColor),
        ),
    )
}
