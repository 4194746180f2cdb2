package com.selvemex.idk.workflow.camera.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar

/**
 * Progressbar that animates by interpolating progress and secondary progress values between their
 * previous and next values.
 *
 */
class AnimatingProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    /** An animated interpolation between the previous progress on the bar to the new progress level. */
    private var progressAnimator: ValueAnimator? = null

    /** An animated interpolation between the previous secondary progress on the bar to the new
     *  secondary progress level. */
    private var secondaryProgressAnimator: ValueAnimator? = null

    private val animated = true

    companion object {
        @Deprecated("")
        private val INTERPOLATOR = AccelerateDecelerateInterpolator()
    }

    /**
     * Cancelling stops the update listeners from writing progress into a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressAnimator?.cancel()
        secondaryProgressAnimator?.cancel()
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        if (!animated) {
            super.setProgress(progress)
            return
        }
        // Cancelling leaves the bar at its current in-between value, so the next run starts from
        // what is shown, not from the old target.
        progressAnimator?.cancel()
        // One animator is created on first use and reused; later calls only retarget its start and
        // end values.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(getProgress(), progress).apply {
                interpolator = INTERPOLATOR
                addUpdateListener {
                    // Uses the superclass setter; calling setProgress here would start a new
                    // animation on every frame.
                    super.setProgress(animatedValue as Int)
                }
            }
        } else {
            progressAnimator?.setIntValues(getProgress(), progress)
        }
        progressAnimator?.start()
    }

    @Synchronized
    override fun setSecondaryProgress(secondaryProgress: Int) {
        if (!animated) {
            super.setSecondaryProgress(secondaryProgress)
            return
        }
        secondaryProgressAnimator?.cancel()
        if (secondaryProgressAnimator == null) {
            secondaryProgressAnimator = ValueAnimator.ofInt(getSecondaryProgress(), secondaryProgress).apply {
                interpolator = INTERPOLATOR
                addUpdateListener {
                    // Superclass setter, for the same reason as in setProgress.
                    super.setSecondaryProgress(animatedValue as Int)
                }
            }
        } else {
            secondaryProgressAnimator?.setIntValues(getSecondaryProgress(), secondaryProgress)
        }
        secondaryProgressAnimator?.start()
    }
}
