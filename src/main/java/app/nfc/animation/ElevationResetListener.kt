/*
 * Listener that sets the passport's elevation to zero as soon as the animation it is attached to
 * starts.
 */
package app.nfc.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.pelmelin.core.animations.AnimatablePassport

internal class ElevationResetListener internal constructor(private val passport: AnimatablePassport) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        passport.elevation = 0f
    }
}
