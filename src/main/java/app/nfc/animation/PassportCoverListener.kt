/*
 * Once the animation it listens to ends, swaps the passport's right data page image to the cover
 * inner page, starts that swap, and raises the passport view's elevation to 1.
 */
package app.nfc.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.selvemex.R
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.animations.AnimatablePassport

internal class PassportCoverListener(
    private val passport: AnimatableOpenablePassport,
    private val passportView: AnimatablePassport
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        passport.replaceDataPageRightImageResource(R.drawable.readid_svg_passport_cover_innerpage).start()
        passportView.elevation = 1f
    }
}
