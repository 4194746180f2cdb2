/*
 * Base fragment that holds a typed view model and forwards workflow events up to its activity.
 */
package com.selvemex.idk.base.view

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.selvemex.idk.internal.ValueCallback

internal abstract class BaseViewModelFragment<VM : ViewModel>(
        @LayoutRes layout: Int = 0
) : Fragment(layout) {

    abstract val viewModel: VM

    /**
     * The event is dropped silently when the fragment is detached or the activity is not a
     * ValueCallback.
     */
    fun sendWorkflowEvent(event: Any) {
        (activity as? ValueCallback)?.onResult(event)
    }
}
