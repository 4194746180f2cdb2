/*
 * Supplies a new, endlessly repeating rotation animation on each invoke, spinning a view about its
 * own centre.
 */
package app.ui.animation

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/**
 * Factory class, which provides animation for rotating view.
 */
object RotateAnimationFactory : Function0<Animation> {

    override fun invoke(): Animation {

        val animation = RotateAnimation(
            /* fromDegrees = */ 0f,
            /* toDegrees = */ 360f,
            /* pivotXType = */ Animation.RELATIVE_TO_SELF,
            /* pivotXValue = */ 0.5f,
            /* pivotYType = */ Animation.RELATIVE_TO_SELF,
            /* pivotYValue = */ 0.5f,
        )

        // A linear interpolator over 1000 ms gives a steady 360 degrees per second, and each
        // restart at 0 degrees matches the end at 360, so the spin looks seamless.
        animation.apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
        }

        return animation
    }

}
