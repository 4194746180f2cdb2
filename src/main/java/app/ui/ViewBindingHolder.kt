package app.ui

import androidx.viewbinding.ViewBinding

/**
 * Holds a lateinit view binding of type [A] and initializes it from a factory.
 */
class ViewBindingHolder<A : ViewBinding> {
    /**
     * lateinit var containing binding
     */
    lateinit var viewBinding: A

    /**
     * Initializes the lateinit binding.
     * @param viewBindingFactory creates the binding
     */
    fun initBinding(viewBindingFactory: () -> A): A {
        // The factory runs on every call, and each call replaces the stored binding. Reading
        // viewBinding before the first call throws UninitializedPropertyAccessException.
        return viewBindingFactory().also {
            viewBinding = it
        }
    }
}
