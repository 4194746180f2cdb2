/*
 * Shows the smart-card deletion success screen: it builds its view model directly with no
 * arguments, reports view creation and destruction to it, and titles the action bar. A press of
 * the primary button becomes a workflow event carrying a cancel solution with no payload.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.action.deletesmartcard.success.SuccessDeleteSmartCardViewModel

internal class DeleteSmartCardSuccessFragment : BaseLoadingFragment<SuccessDeleteSmartCardViewModel>(R.layout.idk_fragment_delete_smart_card_success) {

    /**
     * The factory ignores modelClass and always builds this one view model type, which is what
     * makes the unchecked cast hold.
     */
    override val viewModel by viewModels<SuccessDeleteSmartCardViewModel>(factoryProducer = {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SuccessDeleteSmartCardViewModel() as T
        }
    })

    private val binding = BindingHolder<PrimaryButtonBinding>()

    /**
     * Confirm does nothing here; the screen is left only through the button's workflow event.
     */
    override val onConfirm: () -> Unit = {}


    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        binding.bind { PrimaryButtonBinding.bind(view) }

        actionbar?.setTitle(getString(R.string.delete_smartcard_title))

        binding.binding.button.setOnClickListener {
            sendWorkflowEvent(SuccessDeleteSmartCardEvent(StepSolution.CancelSolution(null)))
        }
    }
}
