/*
 * Shows the acknowledgements list screen. The view is inflated through
 * AcknowledgmentsViewInflater, the action bar gets a title and a back action, and the list is
 * drawn by an observer fed from the view model's LiveData. The view model hears OnCreateView after
 * the binding exists and before the observer is attached, and hears OnDestroyView after the
 * superclass has torn down the view.
 */
package com.selvemex.view.acknowledgements

import app.acknowledgments.AcknowledgmentsListObserver
import app.acknowledgments.AcknowledgmentsViewInflater
import app.acknowledgments.PopBackStackAction
import com.selvemex.idk.internal.getActionbar
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import androidx.navigation.fragment.findNavController
import com.selvemex.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import databinding.AcknowledgmentsBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.selvemex.idk.internal.ViewBindingHolder

class AcknowledgementsFragment : BaseFragment() {

    internal val binding = ViewBindingHolder<AcknowledgmentsBinding>()
    private val viewModel: AcknowledgmentsViewModel by viewModel()
    /**
     * Resolved lazily on first use, because findNavController needs the fragment to be attached to
     * a navigation host, which is not yet true when the fragment is constructed.
     */
    internal val navController by lazy {
        findNavController()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = binding.initBinding(AcknowledgmentsViewInflater(inflater))
        getActionbar()?.apply {
            setTitle(getString(R.string.acknowledgements_title))
            setBackAction(PopBackStackAction(this@AcknowledgementsFragment))
        }
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // does not leave an older observer attached.
        viewModel.acknowledgmentsLiveData.observe(viewLifecycleOwner, AcknowledgmentsListObserver(this))
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }
}
