package app.dispatch

import android.content.Intent
import android.view.View
import com.selvemex.R
import com.selvemex.view.menu.authenticators.AuthenticatorsFragment
import com.selvemex.view.menu.authenticators.TotpListActivity

/**
 * Click listener that opens a screen of the app from its target, selected by kind.
 */
class LaunchClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // The one-time codes slide up from the bottom; TotpListActivity slides them down again.
            9 -> {
                val fragment = target as AuthenticatorsFragment
                fragment.startActivity(Intent(fragment.requireContext(), TotpListActivity::class.java))
                fragment.activity?.overridePendingTransition(R.anim.idk_enter_from_bottom, R.anim.nothing)
            }
        }
    }
}
