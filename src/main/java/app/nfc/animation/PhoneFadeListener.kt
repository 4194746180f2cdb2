/*
 * Listener for the loading bar slide set: on start it sets the slide to begin half the bar's width
 * back and shows bar and glow; on end or cancel it hides both.
 */
package app.nfc.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

internal class PhoneFadeListener(
    private val slideAnimator: ObjectAnimator,
    private val phone: NfcPhoneAnimation
) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        phone.loadingBar.visibility = View.INVISIBLE
        phone.loadingGlow.visibility = View.INVISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        phone.loadingBar.visibility = View.INVISIBLE
        phone.loadingGlow.visibility = View.INVISIBLE
    }

    override fun onAnimationStart(animation: Animator) {
        // The width is read at start rather than when the animator is built, because onMeasure
        // sets it.
        slideAnimator.setFloatValues(
            -0.5f * phone.loadingBar.layoutParams.width,
            0f
        )
        phone.loadingBar.visibility = View.VISIBLE
        phone.loadingGlow.visibility = View.VISIBLE
    }
}
