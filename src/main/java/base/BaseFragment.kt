package base

import androidx.fragment.app.Fragment
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope

/**
 * A fragment with its own Koin scope, linked to its activity's scope.
 */
abstract class BaseFragment : Fragment(), AndroidScopeComponent {
    override val scope: Scope by fragmentScope()
}
