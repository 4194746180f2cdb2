/*
 * Shows the deactivate-account success screen. The view model comes from a factory producer, and
 * the binding is stored once the view exists. Both the confirm callback and the primary button
 * send the same workflow event. The view model is told of view creation before super.onViewCreated
 * runs, and of view destruction after super.onDestroyView has run.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.profile.dangerzone.deactivateaccount.SuccessDeactivateAccountViewModel

internal class DeactivateAccountSuccessFragment : BaseLoadingFragment<SuccessDeactivateAccountViewModel>(R.layout.idk_fragment_deactivate_account_success) {
    override val viewModel: SuccessDeactivateAccountViewModel by viewModels(
        factoryProducer = ViewModelFactoryProducer(SuccessViewModelFactory)
    )
    private val viewBindingHolder = ViewBindingHolder<DialogBindingPrimary>()
    private val viewBinding get() = viewBindingHolder.viewBinding
    private val closeAction = { sendWorkflowEvent(Placeholder.PlaceholderImpl.INSTANCE) }
    override val onConfirm: () -> Unit
        get() = closeAction

    fun bindCloseButton() {
        viewBinding.primaryButton.setOnClickListener { sendWorkflowEvent(Placeholder.PlaceholderImpl.INSTANCE) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        viewBindingHolder.viewBinding = DialogBindingPrimary.bind(view)
        getActionbar()?.setTitle(getString(R.string.deactivate_account_title))
        // bindCloseButton reads viewBinding, so it must run after the binding is stored above; any
        // earlier call throws UninitializedPropertyAccessException.
        bindCloseButton()
    }
}
