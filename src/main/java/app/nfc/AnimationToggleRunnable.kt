/*
 * Starts and shows the fragment's animation view only when show is true and the screen is
 * NFC_ANIMATION. In every other case it stops the view and sets it GONE, and it does nothing when
 * binding is null.
 */
package app.nfc

import android.view.View
import com.pelmelin.core.results.Screen

class AnimationToggleRunnable(
    private val fragment: NfcReadFragment,
    private val show: Boolean
) : Runnable {

    override fun run() {
        fragment.binding?.apply {
            animation.apply {
                if (show && fragment.screen == Screen.NFC_ANIMATION) {
                    animationView.startAnimation()
                    animationView.visibility = View.VISIBLE
                } else {
                    animationView.stopAnimation()
                    animationView.visibility = View.GONE
                }
            }
        }
    }
}
