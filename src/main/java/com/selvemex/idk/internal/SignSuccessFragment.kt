/*
 * Success screen shown after signing: it sets the sign title in the action bar and, when the
 * primary button is tapped, sends a SuccessSignEvent that marks the workflow state
 * Completed(null).
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.action.sign.success.SuccessSignViewModel

internal class SignSuccessFragment :
    BaseLoadingFragment<SuccessSignViewModel>(R.layout.idk_fragment_success_sign) {

    /**
     * onConfirm is a no-op object, so this screen finishes only through the primary button's
     * click.
     */
    override val onConfirm: () -> Unit = NoopCallback
    override val viewModel: SuccessSignViewModel by flowViewModel { SuccessSignViewModel() }

    private object NoopCallback : () -> Unit {
        override fun invoke() {
            // Intentionally left blank
        }
    }

    private val bindingHolder = ViewBindingHolder<LayoutBindingButton>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // As in the other loading fragments, OnCreateView goes out before super.onViewCreated and
        // OnDestroyView after super.onDestroyView.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // The binding must be stored before the click listener below reads it from the holder.
        bindingHolder.binding = LayoutBindingButton.bind(view)
        handleActionBar()
        bindingHolder.binding.primaryButton.setOnClickListener(this@SignSuccessFragment::onContinueClicked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    private fun onContinueClicked(view: View) {
        sendWorkflowEvent(SuccessSignEvent(WorkflowState.Completed(null)))
    }

    private fun handleActionBar() = getActionbar()?.run {
        title = getString(R.string.esgn_sign_title)
    }
}
