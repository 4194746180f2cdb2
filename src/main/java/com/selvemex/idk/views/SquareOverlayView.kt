package com.selvemex.idk.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import com.selvemex.idk.R

/**
 * Overlay to show a square window in the center of the view.
 *
 * @param context The context used to inflate the view.
 * @param attrs The attributes used in xml.
 * @param defStyleAttr The default style attribute.
 */
class SquareOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RectangularOverlayView(
    ContextThemeWrapper(context, R.style.idk_SquareOverlayStyle),
    attrs,
    defStyleAttr
)
