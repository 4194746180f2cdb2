/*
 * Lets a spring animate the indicator view's width, ignoring its View argument. setValue truncates
 * to whole pixels (23.8 becomes 23) and requests layout, while getValue reads the width back, or 0
 * when the view or its layout params are null.
 */
package app.dots

import android.view.View
import androidx.dynamicanimation.animation.FloatPropertyCompat
import com.selvemex.uicomponents.sdk.dots.DDYDotsIndicator

internal class DotsWidthProperty(
    private val indicator: DDYDotsIndicator
) : FloatPropertyCompat<View>("DotsWidth") {

    override fun setValue(`object`: View, value: Float) {
        indicator.dotIndicatorView?.layoutParams?.width = value.toInt()
        indicator.dotIndicatorView?.requestLayout()
    }

    override fun getValue(`object`: View): Float {
        return indicator.dotIndicatorView?.layoutParams?.width?.toFloat() ?: 0f
    }
}
