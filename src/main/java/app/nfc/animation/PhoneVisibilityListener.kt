/*
 * Update listener that makes the phone's checkmark visible on any update while its animator is
 * running; it never hides it.
 */
package app.nfc.animation

import android.animation.ValueAnimator
import android.view.View

internal class PhoneVisibilityListener internal constructor(private val phone: NfcPhoneAnimation) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (animation.isRunning) {
            phone.checkmarkIcon.visibility = View.VISIBLE
        }
    }
}
