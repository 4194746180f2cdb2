/*
 * On an IDK error, sets the activity's pending transition to the nothing and bottom_down
 * animations. It does nothing when the fragment has no activity.
 */
package app.authenticators.callbacks

import com.selvemex.R
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment

internal class IdkErrorTransitionCallback(
    private val fragment: AuthenticatorsFragment
) : (SelvemexIDKError) -> Unit {
    override fun invoke(it: SelvemexIDKError) {
        fragment.activity?.overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
    }
}
