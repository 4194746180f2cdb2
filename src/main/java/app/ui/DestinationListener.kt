/*
 * Reacts to each navigation destination change by rewriting the top padding of the activity's root
 * container and selecting the matching tab in the navigation bar. The three handled destinations
 * keep the left, right and bottom padding and change only the top. Authenticators and more use
 * topPadding; scan QR uses 0 and also hides the action bar. None of these branches shows the
 * action bar again, and any other destination leaves the padding, tab and action bar as they were.
 */
package app.ui

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.selvemex.R
import com.selvemex.view.MainActivity

/**
 * Listens for navigation destination changes.
 * @property activity [MainActivity]
 * @property topPadding [Int]
 */
class DestinationListener(private val activity: MainActivity, private val topPadding: Int) :
    NavController.OnDestinationChangedListener {
    /**
     * Adapts to the padding and toolbar visibility according to the NavigationDestination.
     * @param controller [NavController]
     * @param destination [NavDestination]
     * @param arguments [Bundle]
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Inside run, navigationListeners, supportActionBar and getNavigationBar resolve against
        // the MainActivity passed to the constructor.
        activity.run {
            when (destination.id) {
                R.id.authenticatorsFragment -> {
                    // The current left, right and bottom padding are read back, so only the top
                    // changes. For example, with topPadding 48 the padding becomes (left, 48,
                    // right, bottom).
                    navigationListeners.viewBinding.rootContainer.setPadding(
                        navigationListeners.viewBinding.rootContainer.paddingLeft,
                        topPadding,
                        navigationListeners.viewBinding.rootContainer.paddingRight,
                        navigationListeners.viewBinding.rootContainer.paddingBottom
                    )
                    getNavigationBar().selectAuthenticatorsTab()
                }
                R.id.scanQRFragment -> {
                    // A top padding of 0 lets the scan QR content start at the container's top
                    // edge.
                    navigationListeners.viewBinding.rootContainer.setPadding(
                        navigationListeners.viewBinding.rootContainer.paddingLeft,
                        0,
                        navigationListeners.viewBinding.rootContainer.paddingRight,
                        navigationListeners.viewBinding.rootContainer.paddingBottom
                    )
                    // supportActionBar is nullable, so the hide call is skipped when the activity
                    // has no action bar.
                    supportActionBar?.hide()
                    getNavigationBar().selectScanQrTab()
                }
                R.id.moreFragment -> {
                    navigationListeners.viewBinding.rootContainer.setPadding(
                        navigationListeners.viewBinding.rootContainer.paddingLeft,
                        topPadding,
                        navigationListeners.viewBinding.rootContainer.paddingRight,
                        navigationListeners.viewBinding.rootContainer.paddingBottom
                    )
                    getNavigationBar().selectMoreTab()
                }
                else -> { /* Do Nothing */ }
            }
        }
    }
}
