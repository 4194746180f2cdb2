package di

import android.content.ComponentCallbacks
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.koin.android.ext.android.getKoin
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope

/**
 * The Koin scope of [activity] (the definitions declared for its class), created on first use
 * and closed when the activity is destroyed.
 */
fun activityScope(activity: ComponentActivity): Lazy<Scope> = lazy { scopeOf(activity, activity) }

/**
 * The Koin scope of this fragment, created on first use and closed when the fragment is
 * destroyed.
 */
fun Fragment.scopeByFragment(): Lazy<Scope> = lazy { scopeOf(this, this) }

private fun scopeOf(component: ComponentCallbacks, owner: LifecycleOwner): Scope {
    val koin = component.getKoin()
    return koin.getScopeOrNull(component.getScopeId())
        ?: koin.createScope(component.getScopeId(), component.getScopeName(), component).also { scope ->
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    scope.close()
                }
            })
        }
}
