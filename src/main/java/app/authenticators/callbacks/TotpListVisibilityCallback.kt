/*
 * Shows the TOTP list button container when TOTPs exist and hides it otherwise. Unlike INVISIBLE,
 * GONE also frees its layout space.
 */
package app.authenticators.callbacks

import android.view.View
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment

internal class TotpListVisibilityCallback(
    private val fragment: AuthenticatorsFragment
) : (Boolean) -> Unit {
    override fun invoke(hasTotps: Boolean) {
        val buttonContainer = fragment.viewBinding.totpListButtonContainer
        buttonContainer.visibility = if (hasTotps) View.VISIBLE else View.GONE
    }
}
