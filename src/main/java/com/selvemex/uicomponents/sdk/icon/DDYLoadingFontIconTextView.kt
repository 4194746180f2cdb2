/*
 * A DDYFontIconTextView that spins itself: startLoading starts an endless rotation of the whole
 * view and makes the view visible.
 */
package com.selvemex.uicomponents.sdk.icon

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

class DDYLoadingFontIconTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : DDYFontIconTextView(context, attrs, defStyleAttr, defStyleRes) {

    // Endless spin around the view's center
    private val rotateAnimation: RotateAnimation by lazy {
        RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // One full turn takes 1000 ms; the linear interpolator keeps the speed even within and
            // across turns.
            duration = 1000L
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    /**
     * The animation is created lazily on the first call, and the same instance is reused after
     * that.
     */
    fun startLoading() {
        startAnimation(rotateAnimation)
        visibility = View.VISIBLE
    }
}
