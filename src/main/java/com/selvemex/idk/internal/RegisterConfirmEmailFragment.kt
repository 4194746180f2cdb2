/*
 * Runs the registration step that confirms an email address: the user types a verification code,
 * which is checked against the address from argument "a", and may ask for a new code. The view
 * model answers through two LiveData streams, state for verification and events for resending, and
 * each answer stops the matching button's spinner and then advances the workflow or shows an error
 * dialog. The fragment leaves this screen only through sendWorkflowEvent with SolveResult2 values.
 * onViewCreated sets the binding before it attaches observers and listeners, because both read it.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.register.confirmemail.RegisterConfirmEmailViewModel
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

internal class RegisterConfirmEmailFragment : CancelableFragment<RegisterConfirmEmailViewModel>(R.layout.idk_fragment_register_confirm_email) {

    private val bindingHolder = ViewBindingHolder<VerificationCodeBinding>()
    internal val binding: VerificationCodeBinding
        get() = bindingHolder.binding
            override val viewModel by fragmentViewModel { RegisterConfirmEmailViewModel() }
    override val onConfirm: (() -> Unit) = { sendWorkflowEvent(SolveResult2.Empty) }
    /**
     * Sends SolveResult2.Initial as a side effect and always returns true.
     */
    private val backCondition: (() -> Boolean) = { sendWorkflowEvent(SolveResult2.Initial); true }
        override val condition: (() -> Boolean) get() = backCondition

                private fun bindListeners() {
        binding.resendButton.setOnClickListener {
            // The spinner started here is stopped by the next events emission, whatever its
            // outcome.
            binding.resendButton.startLoading()
            viewModel.resendVerificationCodeEmail(requireArguments().getRequiredString("a"))
        }
        binding.submitButton.setOnClickListener {
            val code = binding.codeInput.textInput
            // Only submit once the full code has been entered
            if (code.length == binding.codeInput.length.digits) {
                submitConfirmationCode(code)
            }
        }

        // Submits on each change the input reports, without the length check that the submit
        // button applies.
        binding.codeInput.addTextChangeListener { confirmationCode ->
            submitConfirmationCode(confirmationCode)
        }
    }

    /**
     * Closes the input popup and shows the submit spinner before verifying; only the error results
     * stop that spinner, while success goes straight to the workflow.
     */
    internal fun submitConfirmationCode(code: CharSequence) {
        binding.codeInput.dismissPopup()
        binding.submitButton.startLoading()
        viewModel.verifyOtp(
                email = requireArguments().getRequiredString("a"),
                confirmationCode = code.toString()
        )
    }

    /**
     * Shows nothing when the fragment has no context; otherwise shows one OK button that runs
     * onTryAgain if one is given, and nothing extra if it is null.
     */
    private fun showErrorDialog(title: String, message: String, onTryAgain: (() -> Unit)? = null) {
        context?.let {
            MessageDialog(
                    it,
                    title = title,
                    icon = FontIcon("exclamation-circle"),
                    message = message,
                    buttons = listOf(
                            MessageDialog.DialogButton(
                                    label = getString(R.string.common_ok),
                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                    onClick = {
                                        onTryAgain?.invoke()
                                    }
                            )
                    )
            ).show()
        }
    }

    private fun observeViewModelEvents() {
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is ValidationResult.EmptyResult -> {
                    // Stops the resend countdown before handing success to the workflow.
                    binding.resendButton.countDownTimer.cancel()
                    sendWorkflowEvent(SolveResult2.Success())
                }
                is ValidationResult.FormError -> {
                    binding.submitButton.stopLoading()
                    // Pressing OK clears the rejected code so a new one can be typed.
                    showErrorDialog(getString(com.selvemex.idk.R.string.register_confirm_email_code_wrong_code), it.message) { binding.codeInput.clear() }
                }
                is ValidationResult.SDKError -> {
                    binding.submitButton.stopLoading()
                    showErrorDialog(it.error, { submitConfirmationCode(binding.codeInput.textInput) }, { binding.codeInput.clear() })
                }
            }
        }
        viewModel.events.observe(viewLifecycleOwner) {
            // Runs before the branch so that every resend result, success or failure, ends the
            // spinner started by the resend button.
            binding.resendButton.stopLoading()
            when (it) {
                is FormState.Idle -> {
                    binding.resendButton.startCountdown()
                }
                is FormState.FormError -> {
                    showErrorDialog(getString(com.selvemex.idk.R.string.common_no_connection_title), it.message)
                }
                is FormState.SDKError -> {
                    showErrorDialog(it.error, { viewModel.resendVerificationCodeEmail(requireArguments().getRequiredString("a")) }, { binding.codeInput.clear() })
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after the base class tears the view down, pairing with the OnCreateView dispatch
        // in onViewCreated.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before super.onViewCreated, so the view model is notified before the base
        // class does its own setup.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        bindingHolder.binding = VerificationCodeBinding.bind(view)

        // Keeps the soft keyboard hidden while this screen is shown.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        actionbar?.apply {
            setTitle(R.string.register_confirm_email_code_title)
            // Back sends the same Empty event as onConfirm, while the close action sends Initial,
            // as backCondition does.
            setBackAction { sendWorkflowEvent(SolveResult2.Empty) }
            setEndAction1(DDYActionBarAction(FontIcon("times-regular")) { sendWorkflowEvent(SolveResult2.Initial) }, null)
        }

        binding.messageText.text = getString(R.string.register_confirm_email_code_message, requireArguments().getRequiredString("a"))
        observeViewModelEvents()
        bindListeners()
    }
}
