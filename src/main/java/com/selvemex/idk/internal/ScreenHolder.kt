/*
 * Fragment that starts account deletion. When the view is created, it binds the delete and cancel
 * buttons, sets the action bar title and back action, and starts observing the view model's
 * result. Tapping delete shows a loading state and asks the view model to delete the account. The
 * result observer stops that loading, then does one of three things: forwards the success payload
 * as a workflow event, shows a dialog built from the rate-limit strings for Dismissed, or shows an
 * error dialog with retry and cancel. Back, cancel and onConfirm all send the same payload-less
 * workflow event.
 */
package com.selvemex.idk.internal

import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.R.id as ViewIds
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.profile.dangerzone.deleteaccount.StartDeleteAccountViewModel
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary

internal class ScreenHolder: BaseLoadingFragment<StartDeleteAccountViewModel>(R.layout.idk_fragment_delete_account_start) {

    /**
     * Sends the same event as the cancel button and the action bar back action, so confirming here
     * leaves the flow the same way.
     */
    override val onConfirm: (() -> Unit) = backActionFunction@{
        sendWorkflowEvent(AccountDeletionAction.NoPayloadAction)
    }

    /**
     * The view model is created lazily on first access through DeleteAccountViewModelFactory,
     * which builds a new instance with no arguments.
     */
    override val viewModel: StartDeleteAccountViewModel by viewModels(factoryProducer = ViewModelFactoryProducer(DeleteAccountViewModelFactory))

    /**
     * Assigned in onViewCreated. The click listeners and the result observer both read it, so they
     * must only be set up after that assignment.
     */
    internal val bindingHolder: ViewBindingHolder<DialogBinding> = ViewBindingHolder()

    private fun bindClickListeners() {
        bindingHolder.binding.destructiveButton.setOnClickListener {
            // The loading state started here is cleared by StartDeleteAccountResultObserver when
            // any result arrives.
            bindingHolder.binding.destructiveButton.startLoading()

            viewModel.requestAccountDeletion()
        }

        bindingHolder.binding.secondaryButton.setOnClickListener {
            sendWorkflowEvent(AccountDeletionAction.NoPayloadAction)
        }
    }

    private object DeleteAccountViewModelFactory: (() -> StartDeleteAccountViewModel) {
        override fun invoke(): StartDeleteAccountViewModel {
            return StartDeleteAccountViewModel()
        }
    }

    private fun observeResult() {
        viewModel.state.observe(
            viewLifecycleOwner,
            StartDeleteAccountResultObserver(
                screen = this,
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model hears OnDestroyView only after the fragment's own view teardown has run.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before super.onViewCreated, so the view model gets OnCreateView before any
        // observer is attached.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Throws NullPointerException if either button is missing from the inflated layout.
        bindingHolder.binding = DeleteAccountBindingFactory(view)()

        // When there is no action bar, the title and back action are skipped, and the secondary
        // button and onConfirm remain the ways out.
        getActionbar()?.let {
            it.setTitle(getString(R.string.delete_account_title))
            it.setBackAction {
                sendWorkflowEvent(AccountDeletionAction.NoPayloadAction)
            }
        }

        // Must run after the binding is set, because the observer stops the destructive button's
        // loading on every result.
        observeResult()
        bindClickListeners()
    }

    private class DeleteAccountBindingFactory(private val view: View): (() -> DialogBinding) {
        override fun invoke(): DialogBinding {
            // Holds the id of the view looked up last, so a missing view can be reported by name
            var id = ViewIds.delete_account_button
            val destructiveButton: DDYButtonDestructive? = ViewBindings.findChildViewById(view, id)
            if (destructiveButton != null) {
                id = ViewIds.delete_account_cancel_button
                val secondaryButton: DDYButtonSecondary? = ViewBindings.findChildViewById(view, id)
                if (secondaryButton != null) {
                    // The cast throws ClassCastException if the layout root is not a
                    // NestedScrollView.
                    return DialogBinding(
                        view as NestedScrollView,
                        destructiveButton,
                        secondaryButton,
                    )
                }
            }
            // id names the lookup that failed. For example, if delete_account_button is found but
            // delete_account_cancel_button is not, id already holds the cancel button's id.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    private class StartDeleteAccountResultObserver(
        private val screen: ScreenHolder,
    ): ((AccountDeletionResult) -> Unit) {
        override fun invoke(result: AccountDeletionResult) {
            val binding = screen.bindingHolder.binding

            // Done before the branch, so the button leaves its loading state for success,
            // Dismissed and error alike.
            binding.destructiveButton.stopLoading()

            when(result) {
                is AccountDeletionResult.Success -> {
                    // The payload from the view model is carried on to the next workflow step.
                    screen.sendWorkflowEvent(AccountDeletionAction.ConfirmDeleteAccount(result.payload))
                }

                is AccountDeletionResult.Dismissed -> screen.context?.let { context ->
                    val title = screen.getString(R.string.delete_account_rate_limit_error_title)

                    val iconSpanned = FontIcon("exclamation-circle")

                    MessageDialog(
                        context = context,
                        title = title,
                        icon = iconSpanned,
                        message = screen.getString(R.string.delete_account_rate_limit_error_description),
                        buttons = listOf(
                            MessageDialog.DialogButton(
                                label = screen.getString(R.string.common_ok),
                                style = MessageDialog.ButtonStyle.PRIMARY,
                                dismissOnClick = true,
                                onClick = StartDeleteAccountResultDialogOkClickAction(
                                    screen = screen,
                                ),
                            )
                        )
                    ).show()
                }

                is AccountDeletionResult.SDKError -> showErrorDialog(
                    fragment = screen,
                    error = result.error,
                    onRetryClick = DeleteAccountClickAction(
                        fragment = screen,
                    ),
                    onCancelClick = StartDeleteAccountResultCloseAppAction(
                        screen = screen,
                    ),
                )
            }
        }
    }

    companion object {
        private const val ZERO_VALUE: Int = 0
    }
}
