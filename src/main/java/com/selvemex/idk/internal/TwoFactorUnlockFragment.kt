/*
 * Runs the two-factor PIN unlock screen for a smart card login request read from the fragment
 * arguments. On view creation it sets up the subtitle, PIN input and action bar, starts the view
 * model on first creation only, and observes two state streams. Attempt states become workflow
 * events or the forgot-PIN dialog, and unlock states become an alert banner. Action bar buttons
 * and error dialogs mostly end in a sendWorkflowEvent call, chiefly ScanCancelled, or in clearing
 * and re-enabling the PIN input. The smart card and the hash to sign are read again from the same
 * parcelable argument on each use.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.R
import com.selvemex.idk.workflow.action.twofactor.unlock.TwoFactorUnlockViewModel
import com.selvemex.idk.workflow.authenticate.unlock.UnlockState as AttemptState
import androidx.fragment.app.viewModels
import dialog.MessageDialog
import ui.components.DDYActionBarAction
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal class TwoFactorUnlockFragment : AuthenticatorUnlockFragment() {

    /**
     * Built lazily on first access of viewModel. The factory calls requireContext, so the fragment
     * must be attached by then, and its collaborators come from the SDK singleton and the
     * injectors.
     */
    override val viewModel by viewModels<TwoFactorUnlockViewModel>(factoryProducer = ViewModelProviderFactory {
        TwoFactorUnlockViewModel(
            broadcastManager = LocalBroadcastManager.getInstance(requireContext()),
            loginService = SelvemexSDK.getInstance().loginService,
            smartCardRepository = RepositoriesInjector.getInstance().profileRepository,
            featureFlagStorage = SdkFeatureFlagChecker(),
            userRepository = RepositoriesInjector.getInstance().deviceRepository,
            idkLogger = ServicesInjector.lock.getInstance().logger
        )
    })

    /**
     * Re-read from the arguments on every access, so it throws in the same cases as
     * getSmartCardArg.
     */
    override val smartCard: SmartCard
        get() = getSmartCardArg().smartCardLoginPayload.smartCard

    /**
     * Throws if the fragment has no arguments or the LOGIN_SMARTCARD_ACTION entry is missing or
     * null.
     */
    private fun getSmartCardArg(): NotificationAction.LoginSmartCard =
        requireNotNull(requireArguments().getParcelable("LOGIN_SMARTCARD_ACTION"))

    override fun onRetry() {
        // A retry ends the current scan through the workflow instead of resetting this screen.
        sendWorkflowEvent(VerificationEvent.ScanCancelled)
    }

    override fun dispatchUnlockAction(solution: AuthenticateSolution.PinSolution) {
        // The entered PIN solution goes to the workflow wrapped as a success event.
        sendWorkflowEvent(VerificationEvent.SolutionSuccess(solution))
    }

    override fun onUnlockCancelled(): Unit = null!!

    /**
     * Trying again after a notification issue ends this scan through the workflow, as a retry does.
     */
    override fun onRetryRequested() = onRetry()

    override fun setupViews() {
        val actionBar = getActionbar()
        actionBar?.setTitle(getString(R.string.two_factor_unlock_navigation_title))

        // The hash is read from the arguments when the button is clicked, not captured when the
        // bar is built.
        actionBar?.setEndAction1(
            DDYActionBarAction(
                actionIcon = FontIcon("hash"),
                actionListener = {
                    val hashToSign = getSmartCardArg().smartCardLoginPayload.hashToSign
                    sendWorkflowEvent(VerificationEvent.HashClicked(hashToSign))
                }
            ),
            null
        )
        // The close button asks for confirmation first rather than cancelling straight away.
        actionBar?.setEndAction2(
            DDYActionBarAction(
                actionIcon = FontIcon("times-regular"),
                actionListener = { showCancelConfirmation() }
            )
        )
    }

    /**
     * Shares the close button's confirmation, so both paths offer the same cancel and continue
     * choices.
     */
    override fun showDefaultConfirmDialog() {
        showCancelConfirmation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.subtitleText.run {
            show()
            text = getString(R.string.two_factor_unlock_information_text)
        }

        // Loading on the card row stops and the PIN input fades in over 500 ms before the keyboard
        // is requested.
        binding.run {
            smartCardItem.stopLoading()
            numericInput.fadeIn(duration = 500L)
        }

        binding.numericInput.showKeyboard()

        // Observers bind to the view lifecycle and are attached on every view creation, including
        // after a restore.
        observeViewModel()

        // Only on first creation, not when restored from saved state
        if (savedInstanceState == null) {
            viewModel.start(getSmartCardArg())
        }
        // Unlike start, the action is handed to the view model on every view creation, restores
        // included.
        viewModel.setAction(getSmartCardArg())
    }

    fun observeViewModel() {
        // Idle is reported to the workflow as a failed scan. Cancelled opens the forgot-PIN
        // dialog, which is skipped if createForgotPinDialog returns null. Other attempt states do
        // nothing here.
        viewModel.state.observe(viewLifecycleOwner) { attemptState ->
            when (attemptState) {
                AttemptState.Idle -> {
                    sendWorkflowEvent(VerificationEvent.ScanFailed)
                }

                AttemptState.Cancelled -> {
                    createForgotPinDialog(this, OpenWebsiteAction2(this))?.show()
                }

                else -> {}
            }
        }

        // Each alert state shows the banner with its own text. NoAlert leaves the banner as it is,
        // so a banner shown earlier stays visible.
        viewModel.unlockState.observe(viewLifecycleOwner) { value ->
            when (value) {
                TwoFactorUnlockState.DifferentLastUsed -> {
                    val textId = R.string.two_factor_unlock_different_last_used
                    binding.alert.run {
                        show()
                        text = getString(textId)
                    }
                }
                TwoFactorUnlockState.DifferentLoggedIn -> {
                    val textId = R.string.two_factor_unlock_different_logged_in
                    binding.alert.run {
                        show()
                        text = getString(textId)
                    }
                }
                TwoFactorUnlockState.NoAlert -> {}
            }
        }
    }

    /**
     * Shows the request-expired dialog, whose OK button runs retryCallback. Nothing is shown when
     * the fragment has no context.
     */
    override fun showLoading() {
        context?.let {
            MessageDialog(
                it,
                title = getString(R.string.common_smart_card_error_request_expired_title),
                icon = FontIcon("history-reverse"),
                message = getString(R.string.two_factor_unlock_request_expired),
                buttons = listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_ok),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = { retryCallback.invoke() }
                    )
                )
            ).show()
        }
    }

    override fun showPinError() {
        // Shows the token-blocked dialog. Both the OK button and the contact button end the scan
        // with ScanCancelled.
        context?.let {
            // Assigned once shown, so the contact button can close the dialog
            var alertDialog: MessageDialog? = null
            val dialog = MessageDialog(
                it,
                title = getString(R.string.common_smart_card_error_token_blocked_title),
                icon = FontIcon("ban"),
                message = getString(R.string.authenticate_unlock_token_blocked_message),
                buttons = listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_ok),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = { sendWorkflowEvent(VerificationEvent.ScanCancelled) }
                    )
                ),
                customButtons = listOf(DDYButtonSecondary(it).apply {
                    // The contact callback dismisses the dialog through alertDialog, which is set
                    // on the line after show, and then ends the scan.
                    setupAsContactCustomerService(it, this) {
                        alertDialog?.dismiss()
                        sendWorkflowEvent(VerificationEvent.ScanCancelled)
                    }
                })
            )
            dialog.show()
            alertDialog = dialog
        }
    }

    /**
     * Wrong-PIN dialog: trying again clears and re-enables the PIN input and reopens the keyboard.
     * Cancel goes through the cancel confirmation instead of ending the scan directly.
     */
    override fun showAttemptsExceeded() {
        context?.let {
            MessageDialog(
                it,
                title = getString(R.string.common_smart_card_error_wrong_pin_title),
                icon = FontIcon("exclamation-circle"),
                message = getString(R.string.common_smart_card_error_wrong_pin_message),
                buttons = listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_try_again),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = {
                            binding.numericInput.run {
                                clear()
                                isEnabled = true
                                showKeyboard()
                            }
                        }
                    ),
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_cancel),
                        style = MessageDialog.ButtonStyle.SECONDARY,
                        onClick = { showCancelConfirmation() }
                    )
                )
            ).show()
        }
    }

    /**
     * Returns null without showing anything when no context is attached. The destructive button
     * ends the scan, and the other clears and re-enables the PIN input so entry can continue.
     */
    private fun showCancelConfirmation() = context?.let {
        MessageDialog(
            it,
            title = getString(R.string.common_confirm_cancellation),
            icon = FontIcon("sign-out"),
            message = getString(R.string.two_factor_unlock_cancel_dialog_message),
            buttons = listOf(
                MessageDialog.DialogButton(
                    label = getString(R.string.two_factor_unlock_cancel_dialog_destructive_button),
                    style = MessageDialog.ButtonStyle.DESTRUCTIVE,
                    onClick = { sendWorkflowEvent(VerificationEvent.ScanCancelled) }
                ),
                MessageDialog.DialogButton(
                    label = getString(R.string.two_factor_unlock_cancel_dialog_secondary_button),
                    style = MessageDialog.ButtonStyle.SECONDARY,
                    onClick = {
                        binding.numericInput.run {
                            clear()
                            isEnabled = true
                            showKeyboard()
                        }
                    }
                )
            )
        ).show()
    }
}
