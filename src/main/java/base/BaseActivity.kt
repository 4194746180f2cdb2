package base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

/**
 * An activity with its own Koin scope that defers work until it is resumed: navigating while
 * the activity is stopped or has saved its state would throw.
 */
abstract class BaseActivity : AppCompatActivity(), AndroidScopeComponent {

    override val scope: Scope by activityScope()

    private val pendingActions = ArrayDeque<() -> Unit>()

    /**
     * Runs [action] now when the activity is resumed, else once it resumes.
     */
    fun runWhenReady(action: () -> Unit) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            action()
        } else {
            pendingActions.addLast(action)
        }
    }

    /**
     * Navigation is run like any other deferred action.
     */
    fun performNavigation(navigation: () -> Unit) = runWhenReady(navigation)

    override fun onPostResume() {
        super.onPostResume()
        while (pendingActions.isNotEmpty()) {
            pendingActions.removeFirst().invoke()
        }
    }
}
