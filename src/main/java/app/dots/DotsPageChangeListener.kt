package app.dots

import android.view.ViewGroup
import com.selvemex.uicomponents.sdk.dots.DDYDotsIndicator

internal class DotsPageChangeListener(
    private val indicator: DDYDotsIndicator
) : PageChangeListener() {

    override fun onPageReset() {}

    override val count: Int
        get() = indicator.dots.size

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val leftDotPosition: Float = (indicator.dots[position]
            .parent as ViewGroup).left.toFloat()

        // positionOffsetPixels is taken as the right dot's index unless it is -1, in which case
        // both ends use the same dot.
        val rightDotPosition: Float = (indicator.dots[if (positionOffsetPixels != -1) positionOffsetPixels else position]
            .parent as ViewGroup).left.toFloat()


        // Find the animating dot's (x) position and width
        val pointerLeftPosition: Float
        val pointerWidth: Float

        // At exactly 0.1 the first branch wins. Below 0.1 the pointer sits on the left dot and
        // above 0.9 on the right dot. For example, dots at x 0 and 40 with size 20 and offset 0.5
        // give width 60 at x 0.
        when {
            0.0f <= positionOffset && positionOffset <= 0.1f -> {
                pointerWidth = indicator.dotsSize
                pointerLeftPosition = leftDotPosition
            }
            0.1f <= positionOffset && positionOffset <= 0.9f -> {
                // Width is determined from the distance between the left and right dot + dot
                // diameter (because the center-to-center distance is less by 1*radius)
                pointerWidth = rightDotPosition - leftDotPosition + indicator.dotsSize
                // Pointer follows the left dot
                pointerLeftPosition = leftDotPosition
            }
            else -> {
                pointerWidth = indicator.dotsSize
                pointerLeftPosition = rightDotPosition
            }
        }

        indicator.dotIndicatorXSpring?.animateToFinalPosition(pointerLeftPosition)
        indicator.dotIndicatorWidthSpring?.animateToFinalPosition(pointerWidth)
    }
}
