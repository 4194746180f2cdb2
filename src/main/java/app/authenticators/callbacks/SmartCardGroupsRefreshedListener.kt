/*
 * Forwards each smart card groups refreshed flag to the authenticators fragment's
 * onSmartCardGroupsRefreshed handler.
 */
package app.authenticators.callbacks

import com.selvemex.view.menu.authenticators.AuthenticatorsFragment

internal class SmartCardGroupsRefreshedListener(
    private val receiver: AuthenticatorsFragment
) : (Boolean) -> Unit {
    override fun invoke(booleanValue: Boolean) = receiver.onSmartCardGroupsRefreshed(booleanValue)
}
