/*
 * Puts the given smart card list fragment into the authenticators container and subscribes the
 * authenticators fragment to its group refreshes. The replace runs only while the host fragment is
 * added, but the listener is registered in either case.
 */
package app.authenticators.callbacks

import com.selvemex.idk.views.authenticatorlist.DDYSmartCardListFragment
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment

internal class SmartCardFragmentReplacer(
    private val fragment: AuthenticatorsFragment
) : (Number, DDYSmartCardListFragment) -> Unit {
    override fun invoke(number: Number, smartCardFragment: DDYSmartCardListFragment) {
        number.toInt()
        val authenticatorsFragment = fragment
        if (authenticatorsFragment.isAdded) {
            val childFragmentManager = authenticatorsFragment.childFragmentManager
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the risk of losing it on restore. The class name is used as the fragment tag.
            childFragmentManager.beginTransaction()
                .replace(
                    authenticatorsFragment.viewBinding.authenticatorsContainer.id,
                    smartCardFragment,
                    DDYSmartCardListFragment::class.java.name
                )
                .commitAllowingStateLoss()
        }

        smartCardFragment.addSmartCardGroupsRefreshedListener(
            authenticatorsFragment.smartCardGroupsRefreshedListener
        )
    }
}
