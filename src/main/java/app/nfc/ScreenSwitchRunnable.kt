/*
 * Switches the fragment's screen flipper to the requested screen and then sets that screen's
 * widgets. With show, it uses slide animations, switches only when navigation is allowed and
 * records the presented and started events. Without show, it switches without a transition.
 * Afterwards it sets the hold-still view, the chip view, the texts and the status, partly by
 * posting runnables to the UI thread.
 */
package app.nfc

import com.selvemex.R
import com.pelmelin.core.activities.BaseActivity

class ScreenSwitchRunnable(
    private val fragment: NfcReadFragment,
    private val show: Boolean,
    private val screen: Int
) : Runnable {

    override fun run() {
        // switch screen with animation
        val activity = fragment.activity

        fragment.binding?.apply {
            screenFlipper.apply {
                // Screen 0 slides in from the left while the old screen leaves to the right; every
                // other screen slides the opposite way.
                if (show) {
                    when (screen) {
                        0 -> {
                            setInAnimation(fragment.context, R.anim.readid_slide_in_left)
                            setOutAnimation(fragment.context, R.anim.readid_slide_out_right)
                        }
                        else -> {
                            setInAnimation(fragment.context, R.anim.readid_slide_in_right)
                            setOutAnimation(fragment.context, R.anim.readid_slide_out_left)
                        }
                    }
                }
                else {
                    // Clearing both animations makes the later displayedChild change jump without
                    // a transition.
                    inAnimation = null
                    outAnimation = null
                }
            }
        }

        // If displayed child isn't equal to our new screen and navigation isn't blocked
        // OR navigation is not being shown
        if (fragment.binding != null && (fragment.binding?.screenFlipper?.displayedChild != screen) &&
            (!show || (activity is BaseActivity && !activity.isNavigationBlocked))) {

            // Reached only when the flipper is not already on this screen, and, when show is set,
            // only when the activity is a BaseActivity whose navigation is not blocked. For
            // example, show=true with navigation blocked keeps the old screen.
            fragment.currentScreen = screen

            fragment.binding?.screenFlipper?.displayedChild = fragment.currentScreen
            if (show) {
                fragment.trackScreenPresentedEvent()
                fragment.trackFragmentStartedEvent()
            }
            fragment.interruptAccessibilityServices()
        } else if (fragment.holdStill) {
            // Even when no switch happens, holdStill still records the screen-presented event.
            fragment.trackScreenPresentedEvent()
        }

        // The widget updates below run whether or not the flipper switched, so they follow the
        // requested screen, not the displayed one.
        if (screen == 0) {
            fragment.setHoldStillVisible(true)
            fragment.setChipVisible(false)
        } else {
            fragment.setHoldStillVisible(false)

            // holdStill selects the reading state (hold-still text, chip hidden, spinner status,
            // animation off) over the waiting state (waiting text, chip shown, status cleared,
            // animation on).
            if (fragment.holdStill) {
                fragment.runOnUiThread(
                    NfcTextRunnable(R.string.readid_hold_still, fragment))
                fragment.setChipVisible(false)
                fragment.showNfcStatus(true, false, 0, 0, R.string.readid_accessing_nfc_chip)
                fragment.runOnUiThread { fragment.setAnimationEnabled(false) }
            } else {
                fragment.runOnUiThread(NfcTextRunnable(R.string.readid_waiting_for_chip, fragment))
                fragment.setChipVisible(true)
                fragment.showNfcStatus(false, false, 0, 0, 0)
                fragment.runOnUiThread { fragment.setAnimationEnabled(true) }
            }
            fragment.runOnUiThread(ViewVisibilityRunnable(fragment, false, 0))
        }
    }
}
