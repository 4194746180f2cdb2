package app.ui

import com.selvemex.R
import com.selvemex.view.MainActivity

/**
 * Navigates to authenticators from the scan QR fragment.
 * @property activity [MainActivity]
 */
class NavigateToAuthenticators(private val activity: MainActivity) : () -> Unit {
    /**
     * Navigates to authenticators from the scan QR fragment.
     */
    override operator fun invoke() {
        // The action id is defined from the scan QR fragment; from another destination the
        // navigation may fail to resolve it.
        activity.navController.navigate(R.id.action_scanQRFragment_to_authenticatorsFragment)
    }
}
