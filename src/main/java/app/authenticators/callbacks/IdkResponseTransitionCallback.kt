package app.authenticators.callbacks

import com.selvemex.R
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment

/**
 * Plays the bottom_down transition once the IDK flow returns a response.
 */
internal class IdkResponseTransitionCallback(
    private val fragment: AuthenticatorsFragment
) : (SelvemexIDKResponse) -> Unit {
    /**
     * The response itself is ignored. The activity is null once detached, and then no transition
     * plays.
     */
    override fun invoke(it: SelvemexIDKResponse) {
        fragment.activity?.overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
    }
}
