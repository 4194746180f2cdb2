package app.dispatch

import androidx.lifecycle.Observer

/**
 * Index is fixed per instance; the screens' forwarding steps of its fifteen numbered routes are no
 * longer in the tree, so every index passes the value on.
 */
class IndexedObserverRouterThree(@JvmField val index: Int, @JvmField val handler: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (index) {
            else -> handler(value)
        }
    }
}
