/*
 * Passes the refreshed flag it receives straight to the fragment's onSmartCardGroupsRefreshed,
 * with no other work.
 */
package app.authenticators.callbacks

import com.selvemex.view.menu.authenticators.AuthenticatorsFragment

internal class SmartCardGroupsRefreshedReference(
    private val receiver: AuthenticatorsFragment
) : (Boolean) -> Unit {
    override fun invoke(booleanValue: Boolean) = receiver.onSmartCardGroupsRefreshed(booleanValue)
}
