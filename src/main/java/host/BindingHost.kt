package host

import androidx.viewbinding.ViewBinding

/**
 * A view that inflates its content through a view binding it holds.
 */
interface BindingHost<T : ViewBinding> {
    var viewBinding: T
}
