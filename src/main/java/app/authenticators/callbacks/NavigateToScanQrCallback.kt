/*
 * Each time it is invoked, navigates the fragment's nav controller to the scanQRFragment
 * destination.
 */
package app.authenticators.callbacks

import com.selvemex.R
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment

internal class NavigateToScanQrCallback(
    private val fragment: AuthenticatorsFragment
) : () -> Unit {
    override fun invoke() {
        fragment.navController.navigate(R.id.scanQRFragment)
    }
}
