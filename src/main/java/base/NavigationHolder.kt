package base

import androidx.fragment.app.Fragment

/**
 * A fragment that keeps a navigation asked for before it was resumed and runs it on resume.
 */
abstract class NavigationHolder : Fragment() {

    var pendingAction: Runnable? = null

    override fun onResume() {
        super.onResume()
        pendingAction?.let {
            pendingAction = null
            it.run()
        }
    }
}
