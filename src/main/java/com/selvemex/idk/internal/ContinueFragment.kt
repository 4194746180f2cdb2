/*
 * Base screen with one continue button, tied to AccountReactivatedViewModel: subclasses supply
 * titleRes and onContinue, and this class binds the button, sets the action bar title and reports
 * view creation and destruction to the view model.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.generic.reactivated.AccountReactivatedViewModel

internal abstract class ContinueFragment :
    BaseLoadingFragment<AccountReactivatedViewModel>(R.layout.idk_fragment_continue) {

    abstract val titleRes: Int

    private val bindingHolder = ViewBindingHolder<ConfirmButtonBinding>()

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // OnCreateView is dispatched before the superclass sets up the view, and OnDestroyView
        // only after super.onDestroyView, so these events bracket the base class work.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // The binding must be set before bindActionButton reads it.
        bindingHolder.binding = ConfirmButtonBinding.bind(view)
        handleActionBar()
        bindActionButton()
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    fun bindActionButton() {
        bindingHolder.binding.button.setOnClickListener(this::onContinueClicked)
    }

    private fun onContinueClicked(view: View) {
        onContinue()
    }

    private fun handleActionBar() = getActionbar()?.run {
        title = getString(titleRes)
    }

    abstract fun onContinue()
}
