/*
 * Runs the first step of account deactivation. The deactivate button shows a loading state and
 * runs DeactivateAccountCoroutine on the view model, and the view model's state then picks the
 * outcome: Success forwards its payload as ConfirmDeactivateAccount, InitialState shows a dialog
 * built from the rate-limit strings, and SDKError goes to showErrorDialog. Cancel, onConfirm and
 * that dialog's OK button each send DefaultEvent.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.profile.dangerzone.deactivateaccount.StartDeactivateAccountViewModel
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.FontIcon
import kotlinx.coroutines.launch
import dialog.MessageDialog

internal class DeactivateAccountStartFragment : BaseLoadingFragment<StartDeactivateAccountViewModel>(R.layout.idk_fragment_deactivate_account_start) {
    internal val binding = ViewBindingHolder<DialogBindingDestructive>()
    /**
     * Created lazily on first access and scoped to this fragment, so one
     * StartDeactivateAccountViewModel outlives view recreation; the factory builds it with no
     * arguments.
     */
    private val viewModelLazy: Lazy<StartDeactivateAccountViewModel> = viewModels(
        factoryProducer = ViewModelFactoryProducer { StartDeactivateAccountViewModel() },
    )
    override val viewModel: StartDeactivateAccountViewModel
        get() = viewModelLazy.value

    private val backAction: () -> Unit = {
        val event = AccountDeactivationEvent.DefaultEvent
        sendWorkflowEvent(event)
    }
    /**
     * Confirming therefore sends the same DefaultEvent as the cancel button.
     */
    override val onConfirm: () -> Unit
        get() {
            return backAction
        }

    private fun onDeactivateClicked(view: View) {
        // The loading state is stopped only in onStartDeactivateAccountResult, when the next state
        // arrives.
        binding.binding.destructiveButton.startLoading()
        viewModelLazy.value.let { viewModel ->
            viewModel.viewModelScope.launch {
                // Launched in viewModelScope, so destroying the view does not cancel the running
                // request.
                DeactivateAccountCoroutine(viewModel).run()
            }
        }
    }

    private fun onCancelClicked(view: View) {
        with(AccountDeactivationEvent.DefaultEvent) {
            sendWorkflowEvent(this)
        }
    }

    private fun bindClickListeners() {
        binding.binding.destructiveButton.setOnClickListener {
            onDeactivateClicked(it)
        }
        binding.binding.secondaryButton.setOnClickListener {
            onCancelClicked(it)
        }
    }

    private fun observeResults() {
        // Tied to viewLifecycleOwner, so updates stop after onDestroyView and a recreated view
        // registers a fresh observer.
        viewModelLazy.value.state.observe(viewLifecycleOwner, ::onStartDeactivateAccountResult)
    }

    private fun onStartDeactivateAccountResult(result: AccountDeactivationState) {
        binding.binding.destructiveButton.stopLoading()
        when (result) {
            is AccountDeactivationState.Success -> {
                sendWorkflowEvent(AccountDeactivationEvent.ConfirmDeactivateAccount(payload = result.payload))
            }
            is AccountDeactivationState.InitialState ->
                context?.let { context ->
                    val title = getString(R.string.deactivate_account_rate_limit_error_title)
                    val icon = FontIcon("exclamation-circle")
                    val message = getString(R.string.deactivate_account_rate_limit_error_description)
                    val buttonLabel = getString(R.string.common_ok)
                    val dialogButton = MessageDialog.DialogButton(buttonLabel, MessageDialog.ButtonStyle.PRIMARY) {
                        sendWorkflowEvent(AccountDeactivationEvent.DefaultEvent)
                    }
                    // The dialog appears only while the fragment has a context.
                    MessageDialog(context, title, icon, message, listOf(dialogButton)).show()
                }
            is AccountDeactivationState.SDKError ->
                showErrorDialog(result.error, DeactivateAccountClick(this), WorkflowEventSender3(this))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Sent before super.onViewCreated, matching the OnDestroyView that onDestroyView sends
        // after super.
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        // When the id is absent, findChildViewById returns null, which becomes a
        // NullPointerException naming the missing resource.
        val deactivate_account_button = ViewBindings.findChildViewById<DDYButtonDestructive>(view, R.id.deactivate_account_button) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.deactivate_account_button)}")
        val deactivate_account_cancel_button = ViewBindings.findChildViewById<DDYButtonSecondary>(view, R.id.deactivate_account_cancel_button) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.deactivate_account_cancel_button)}")
        // The cast throws unless the layout root is a NestedScrollView. The binding is set before
        // observeResults and bindClickListeners because both reach the buttons through
        // binding.binding.
        binding.binding = DialogBindingDestructive(view as NestedScrollView, deactivate_account_button, deactivate_account_cancel_button)
        // When getActionbar returns null, neither the title nor the back action is set.
        getActionbar()?.apply {
            setTitle(getString(R.string.deactivate_account_title));
            setBackAction(DismissCallback(this@DeactivateAccountStartFragment));
        }
        observeResults()
        bindClickListeners()
    }
}
