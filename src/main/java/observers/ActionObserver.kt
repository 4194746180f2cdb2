package observers

import androidx.lifecycle.Observer

// Forwards each change to the handler selected by kind.
class ActionObserver(private val kind: Int, private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        // Every kind passes data straight to callback; the screens' forwarding steps of kinds 0 to 8
        // are no longer in the tree.
        when (kind) {
            // Kind 9 behaves exactly like any unlisted kind.
            9 -> callback(data)
            else -> callback(data)
        }
    }
}
