/*
 * Confirms account deletion with a numeric code that the user types in. onViewCreated binds the
 * three required views, sets up the action bar, and then observes the view model's state and wires
 * the buttons. Submitting a code of full length puts the delete button into loading and launches
 * the view model. Each result stops that loading and then finishes the workflow, shows a
 * wrong-code dialog, or shows an SDK error dialog.
 */
package com.selvemex.idk.internal

import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.profile.dangerzone.deleteaccount.ConfirmDeleteAccountViewModel
import com.selvemex.sdk.AccountDeletionPayload
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonDestructive
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout

internal class DeleteAccountConfirmFragment : BaseLoadingFragment<ConfirmDeleteAccountViewModel>(R.layout.idk_fragment_delete_account_confirm) {

    /**
     * Sends IdleState; it serves both as the action-bar back action and as onConfirm.
     */
    private val closeAction: () -> Unit = { sendWorkflowEvent(ResultState.IdleState.INSTANCE) }

    private val bindingHolder =
        ViewBindingHolder<NumericInputBinding>()

    /**
     * The factory runs the first time viewModelLazy.value is read, so the arguments must already
     * hold the payload by then. The view model gets the payload, the SDK user service, a logger
     * and a breadcrumbs logger tagged with its class name.
     */
    private val viewModelLazy =
        viewModels<ConfirmDeleteAccountViewModel>(factoryProducer = ViewModelFactoryProducer {
            val payload = getAccountDeletionPayload()
            val userService = SelvemexSDK.getInstance().userService
            val logger = ServicesInjector.lock.getInstance().logger
            ConfirmDeleteAccountViewModel(
                payload,
                userService,
                logger,
                BreadcrumbsLoggingViewModel(logger, ConfirmDeleteAccountViewModel::class.java.name)
            )
        })

    override val onConfirm: () -> Unit
        get() = closeAction

    override val viewModel: ConfirmDeleteAccountViewModel
        get() = viewModelLazy.value

    /**
     * Reads the payload under key "a", using the typed getParcelable on API 33 and above. A
     * missing value throws IllegalStateException, and a value of another type fails the cast.
     */
    private fun getAccountDeletionPayload(): AccountDeletionPayload =
        (requireArguments().let { bundle ->
            if (Build.VERSION.SDK_INT >= 33) bundle.getParcelable("a", AccountDeletionPayload::class.java)
            else @Suppress("DEPRECATION") bundle.getParcelable<Parcelable>("a")
        } ?: throw IllegalStateException("Required value was null.")) as AccountDeletionPayload

    /**
     * The click listeners, the result handler and the dialog callbacks all read this, so each of
     * them depends on onViewCreated having set bindingHolder.binding first.
     */
    internal val binding: NumericInputBinding
        get() = bindingHolder.binding

    /**
     * Called when the view hierarchy associated with the fragment is being removed. After this,
     * onDestroy() will be called.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModelLazy.value.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        // Looks up each required child in turn and updates id before each lookup, so the exception
        // names the first view that was missing. The root view must be a NestedScrollView, or the
        // cast throws.
        bindingHolder.binding = run {
            var id = R.id.delete_account_button
            val destructiveButton = ViewBindings.findChildViewById<DDYButtonDestructive>(view, id)
            if (destructiveButton != null) {
                id = R.id.delete_account_cancel_button
                val secondaryButton = ViewBindings.findChildViewById<DDYButtonSecondary>(view, id)
                if (secondaryButton != null) {
                    id = R.id.delete_account_confirm_code_input_layout
                    val numericInput = ViewBindings.findChildViewById<DDYNumericInputLayout>(view, id)
                    if (numericInput != null) {
                        return@run NumericInputBinding(
                            view as NestedScrollView,
                            destructiveButton,
                            secondaryButton,
                            numericInput
                        )
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        actionbar?.apply {
            setTitle(getString(R.string.delete_account_confirm_title))
            setBackAction(closeAction)
        }

        // The observer uses binding and is tied to viewLifecycleOwner, so it is registered only
        // after binding is set above.
        observeResults()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.destructiveButton.setOnClickListener { submitCode() }
        binding.secondaryButton.setOnClickListener { sendWorkflowEvent(ResultState.LoadingState.INSTANCE) }
    }

    private fun observeResults() {
        viewModelLazy.value.state
            .observe(viewLifecycleOwner, ::onConfirmDeleteAccountResult)
    }

    /**
     * Stops the delete button's loading first in every case, because submitCode started it.
     */
    private fun onConfirmDeleteAccountResult(result: ConfirmDeleteAccountResult) {
        binding.destructiveButton.stopLoading()

        when (result) {
            is ConfirmDeleteAccountResult.Success -> {
                sendWorkflowEvent(ResultState.DoneState.INSTANCE)
            }
            is ConfirmDeleteAccountResult.Dismissed -> {
                // context is null once the fragment is detached, and then no dialog is shown.
                // Pressing OK clears the typed code so the user can enter it again.
                context?.let {
                    val title = getString(R.string.delete_account_confirm_error_wrong_code_title)
                    MessageDialog(
                        context = it,
                        title = title,
                        icon = FontIcon("exclamation-circle"),
                        message = getString(R.string.delete_account_confirm_error_wrong_code_description),
                        buttons = listOf(MessageDialog.DialogButton(
                            label = getString(R.string.common_ok),
                            style = MessageDialog.ButtonStyle.PRIMARY,
                            onClick = { binding.numericInput.clear() }
                        ))
                    )
                }?.show()
            }
            is ConfirmDeleteAccountResult.SdkErrorResult -> {
                // The first callback clears the code and the second sends LoadingState;
                // showErrorDialog decides which one runs.
                showErrorDialog(
                    result.error,
                    { binding.numericInput.clear() },
                    { sendWorkflowEvent(ResultState.LoadingState.INSTANCE) }
                )
            }
        }
    }

    /**
     * Does nothing until the typed code has exactly the input's digit count; for example, a
     * 6-digit input ignores 5 typed characters. At full length it hides the popup, shows loading
     * on the delete button and hands the code to the view model, whose result comes back through
     * onConfirmDeleteAccountResult.
     */
    internal fun submitCode() {
        val code = binding.numericInput.textInput
        if (code.length == binding.numericInput.length.digits) {
            binding.numericInput.dismissPopup()
            binding.destructiveButton.startLoading()
            viewModelLazy.value.launch(code)
        }
    }

    companion object {

        private const val defaultArgument = 0
    }
}
