package app.dispatch

import android.view.View
import app.authenticators.callbacks.IdkErrorTransitionCallback
import app.authenticators.callbacks.IdkResponseTransitionCallback
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.SelvemexIDK
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment

/**
 * Click listener that starts an IDK flow from its target, selected by kind.
 */
class NavigationClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Registers a new account (a mobile authenticator); either outcome closes the flow
            // with the same transition.
            10 -> {
                val fragment = target as AuthenticatorsFragment
                val intent = (SelvemexIDK.instance as IDKImpl).registerMobileAuthenticator(
                    fragment.requireContext(),
                    IdkResponseTransitionCallback(fragment),
                    IdkErrorTransitionCallback(fragment)
                )
                fragment.startActivity(intent)
            }
        }
    }
}
