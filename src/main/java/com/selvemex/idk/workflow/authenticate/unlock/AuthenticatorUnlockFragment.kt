/*
 * Drives a smart card PIN unlock screen by mapping the view model's loading flag and unlock states
 * onto the smart card item, the PIN input and a set of modal dialogs. SDK errors go to a chain of
 * error handlers, while the other error states open dialogs built here. Their buttons lead back to
 * onRetry, onRetryRequested or a callback from the caller. Every dialog built here passes through
 * showDialogOnce, which shares the single dialog field. The notification listener is built in
 * onViewCreated and must exist before onStart registers it, and fromExpire survives recreation
 * through the saved instance state.
 */
package com.selvemex.idk.workflow.authenticate.unlock

import ui.components.DDYActionBarAction
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.selvemex.idk.R
import com.selvemex.idk.internal.AlertDialogHelper
import com.selvemex.idk.internal.AuthenticateUnlockFragment
import com.selvemex.idk.internal.CertificateExpiredHandler
import com.selvemex.idk.internal.ErrorDialogHandler
import com.selvemex.idk.internal.Face2FaceErrorHandler
import com.selvemex.idk.internal.GenericErrorHandler
import com.selvemex.idk.internal.InvalidInputErrorHandler
import com.selvemex.idk.internal.LoginErrorHandler
import com.selvemex.idk.internal.CompositeSdkErrorHandler
import com.selvemex.idk.internal.OpenWebsiteAction
import com.selvemex.idk.internal.PayloadInvalidErrorHandler
import com.selvemex.idk.internal.createForgotPinDialog
import com.selvemex.idk.internal.fadeIn
import com.selvemex.idk.internal.fadeOut
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.setupAsContactCustomerService
import com.selvemex.idk.internal.show
import com.selvemex.sdk.NotificationAction
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog

/**
 * Declared abstract, so the screen can only be shown through a concrete subclass; the view model
 * type is fixed to AuthenticatorUnlockViewModel.
 */
internal abstract class AuthenticatorUnlockFragment : AuthenticateUnlockFragment<AuthenticatorUnlockViewModel>() {

    /**
     * Set to true when the user came to this screen from an expired session
     */
    internal var fromExpire = false

    /**
     * Created anew in every onViewCreated, registered in onStart and unregistered in onStop, so it
     * receives notifications only while the fragment is started. Reading it before the first
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    internal lateinit var messagingManager: NotificationListener

    /**
     * Holds the last dialog accepted by showDialogOnce. It is kept after dismissal, and only its
     * isShowing value matters to the next call.
     */
    private var dialog: MessageDialog? = null

    /**
     * The base class's confirm callback runs onRetry directly.
     */
    override val onConfirm: () -> Unit = ::onRetry

    /**
     * Only one dialog can be shown at the same time.
     * If a dialog is already showing, the new dialog is ignored.
     */
    private fun showDialogOnce(newDialog: MessageDialog) {
        // A dismissed dialog still sits in the field but reports isShowing as false, so it gets
        // replaced. Example: while the token blocked dialog is up, showCoolDownDialog builds its
        // dialog, but that dialog is never shown and is simply dropped.
        if (dialog == null || dialog?.isShowing != true) {
            dialog = newDialog

            newDialog.show()
        }
    }

    /**
     * Both observers are bound to viewLifecycleOwner and touch binding, so this must run once the
     * view exists; onViewCreated calls it last. LiveData removes the observers when the view is
     * destroyed, so a recreated view does not stack duplicates.
     */
    private fun observeViewModelEvents() {
        with(viewModel) {
            this.isLoading.observe(
                viewLifecycleOwner,
                Observer { isLoading ->
                    if (isLoading) {
                        binding.smartCardItem.startLoading()
                    } else {
                        binding.smartCardItem.stopLoading()
                    }
                }
            )

            this.state.observe(
                viewLifecycleOwner,
                Observer {
                    when (it) {
                        UnlockState.Cancelled -> {
                            // Trigger Forgot PIN flow
                            createForgotPinDialog(
                                this@AuthenticatorUnlockFragment,
                                OpenWebsiteAction(this@AuthenticatorUnlockFragment)
                            )?.show()
                        }
                        is UnlockState.SDKError -> {
                            // Without a context the error is dropped and no dialog is shown. The
                            // error dialog handlers retry the smart card login or cancel through
                            // onRetry.
                            context?.let { context ->
                                CompositeSdkErrorHandler(
                                    Face2FaceErrorHandler(this@AuthenticatorUnlockFragment),
                                    CertificateExpiredHandler(this@AuthenticatorUnlockFragment),
                                    InvalidInputErrorHandler(this@AuthenticatorUnlockFragment),
                                    PayloadInvalidErrorHandler(ErrorItemRetryHandler(this@AuthenticatorUnlockFragment)),
                                    LoginErrorHandler(
                                        context = context,
                                        onBackClick = BooleanCancelHandler(this@AuthenticatorUnlockFragment),
                                        onCancelClick = CancelRef(this@AuthenticatorUnlockFragment),
                                        showDialog = AlertDialogHelper
                                    ),
                                    ErrorDialogHandler(
                                        context = context,
                                        onRetryClick = RetryClickRef3(this@AuthenticatorUnlockFragment),
                                        onCancelClick = CancelRef2(this@AuthenticatorUnlockFragment)
                                    ),
                                    GenericErrorHandler(
                                        context = context,
                                        onRetryClick = RetryClickRef4(this@AuthenticatorUnlockFragment),
                                        onCancelClick = CancelRef3(this@AuthenticatorUnlockFragment),
                                        showDialog = AlertDialogHelper
                                    )
                                ).handleOrThrow(it.error)
                            }
                        }

                        // A timeout is handled by the inherited showIssueDialog, not by one of the
                        // dialogs built in this class.
                        UnlockState.TimedOut -> showIssueDialog()
                        // Reaching Idle is treated as a cancellation and passed on to
                        // onUnlockCancelled.
                        UnlockState.Idle -> this@AuthenticatorUnlockFragment.onUnlockCancelled()
                        UnlockState.Notified -> {
                            // Notified means the PIN can now be entered. The list group and the
                            // link button are faded in over 500 ms with no delay, and focus then
                            // moves to the numeric input.
                            binding.listGroup.fadeIn(
                                delay = 0L,
                                duration = 500L
                            )

                            binding.linkButton.fadeIn(
                                delay = 0L,
                                duration = 500L
                            )

                            // onViewCreated hid this button and set its alpha to 0, so it is made
                            // visible here in addition to being faded in.
                            binding.linkButton.show()
                            binding.numericInput.requestInputFocus()
                        }
                        // return@Observer leaves only this lambda; the Loading state needs no
                        // change to the views here.
                        UnlockState.Loading -> return@Observer
                    }
                }
            )
        }
    }

    /**
     * Sets the title and two end actions: the user switch icon calls onRetryRequested, and the
     * close icon asks for confirmation through showDefaultConfirmDialog. Nothing is set when
     * getActionbar returns null.
     */
    override fun setupViews() {
        getActionbar()?.apply {
            val text = getString(R.string.authenticate_unlock_title)
            this.setTitle(text)
            this.setEndAction1(
                DDYActionBarAction(
                    actionIcon = FontIcon("user-switch"),
                    actionListener = { onRetryRequested() }
                ),
                null
            )
            this.setEndAction2(
                DDYActionBarAction(
                    actionIcon = FontIcon("times-regular"),
                    actionListener = { showDefaultConfirmDialog() }
                )
            )
        }
    }

    /**
     * Shows the request expired dialog through showDialogOnce, and does nothing without a context.
     * Try again restarts the card spinner, closes the PIN popup, clears the input and fades the
     * list group out over 500 ms, then invokes a RetryClickRef built on this fragment. Cancel
     * calls onRetry.
     */
    override fun showLoading() {
        context?.let { context ->
            showDialogOnce(
                MessageDialog(
                    context,
                    getString(R.string.common_smart_card_error_request_expired_title),
                    FontIcon("history-reverse"),
                    getString(R.string.authenticate_unlock_request_expired_message),
                    listOf(
                        MessageDialog.DialogButton(
                            label = getString(R.string.common_try_again),
                            style = MessageDialog.ButtonStyle.PRIMARY,
                            onClick = {
                                binding.smartCardItem.startLoading()
                                binding.numericInput.dismissPopup()
                                binding.numericInput.reset()
                                binding.listGroup.fadeOut(duration = 500L)
                                RetryClickRef(this@AuthenticatorUnlockFragment).invoke()
                            }
                        ),
                        MessageDialog.DialogButton(
                            label = getString(R.string.common_cancel),
                            style = MessageDialog.ButtonStyle.SECONDARY,
                            onClick = { onRetry() }
                        )
                    )
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh creation has no saved state, so the flag keeps what the host set before showing
        // the screen.
        fromExpire = savedInstanceState?.getBoolean(KEY_FROM_EXPIRE) ?: fromExpire
    }

    /**
     * Stores the flag under KEY_FROM_EXPIRE so onCreate can read it back after the fragment is
     * recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_FROM_EXPIRE, fromExpire)
    }

    /**
     * Relies on messagingManager, which onViewCreated has already set because the view is created
     * before the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        messagingManager.register()
    }

    /**
     * Unregistering before super.onStop mirrors onStart, which registers after super.onStart.
     */
    override fun onStop() {
        messagingManager.unregister()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Coming from an expired session, the subtitle is shown with a ddySpaceM top margin and
        // the smart card item's top margin drops to 0. Both casts require the parent to give these
        // views margin layout params.
        if (fromExpire) {
            binding.subtitleText.show()

            (binding.subtitleText.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                resources.getDimensionPixelSize(R.dimen.ddySpaceM)

            (binding.smartCardItem.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        }

        // Faded in once the PIN entry becomes available
        binding.linkButton.hide()
        binding.linkButton.alpha = 0.0f
        binding.smartCardItem.setSmartCardProperties(smartCard)

        // The listener is given only the LoginSmartCard notification action. It is rebuilt for
        // every new view and registered later in onStart.
        messagingManager = NotificationListener(
            context = requireContext(),
            actionClasses = arrayOf(
                NotificationAction.LoginSmartCard::class.java
            ),
            fragment = this
        )

        observeViewModelEvents()
    }

    /**
     * Shows the token blocked dialog. The primary button switches token through onRetryRequested,
     * while contact customer service and cancel both dismiss the dialog and call onRetry.
     * messageDialog is declared first as a nullable var so the click lambdas can refer to their
     * own dialog; they run only on a click, after the assignment.
     */
    override fun showPinError() {
        context?.let { context ->
            var messageDialog: MessageDialog? = null

            messageDialog = MessageDialog(
                context,
                getString(R.string.common_smart_card_error_token_blocked_title),
                FontIcon("ban"),
                getString(R.string.authenticate_unlock_token_blocked_message),
                listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.authenticate_unlock_use_different_token),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = ::onRetryRequested
                    )
                ),
                listOf(
                    DDYButtonSecondary(context = context).apply {
                        setupAsContactCustomerService(context, this) {
                            messageDialog?.dismiss()
                            onRetry()
                        }
                    },
                    DDYButtonSecondary(context = context).apply {
                        text = getString(R.string.common_cancel)
                        setOnClickListener {
                            messageDialog?.dismiss()
                            onRetry()
                        }
                    }
                )
            )
            showDialogOnce(messageDialog)
        }
    }

    /**
     * Shows the wrong PIN dialog. Try again keeps the user on this screen by clearing, re-enabling
     * and refocusing the numeric input, with no retry call. The other button switches token
     * through onRetryRequested.
     */
    override fun showAttemptsExceeded() {
        context?.let { context ->
            val messageDialog = MessageDialog(
                context,
                getString(R.string.common_smart_card_error_wrong_pin_title),
                FontIcon("exclamation-circle"),
                getString(R.string.common_smart_card_error_wrong_pin_message),
                listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.common_try_again),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = {
                            binding.numericInput.reset()
                            binding.numericInput.isEnabled = true
                            binding.numericInput.requestInputFocus()
                        }
                    ),
                    MessageDialog.DialogButton(
                        label = getString(R.string.authenticate_unlock_use_different_token),
                        style = MessageDialog.ButtonStyle.SECONDARY,
                        onClick = ::onRetryRequested
                    )
                )
            )
            showDialogOnce(messageDialog)
        }
    }

    /**
     * Shows the dialog telling that the face to face verification is still awaited.
     */
    internal fun showFaceToFaceDialog() {
        // Passes an empty list of standard buttons, so all three actions are custom views, and
        // each dismisses the dialog itself before acting. Contact customer service and cancel end
        // in onRetry, and the middle button ends in onRetryRequested.
        context?.let { context ->
            var messageDialog: MessageDialog? = null

            messageDialog = MessageDialog(
                context,
                getString(R.string.authenticate_unlock_awaiting_face_to_face_title),
                FontIcon("head-side"),
                getString(R.string.authenticate_unlock_awaiting_face_to_face_message),
                emptyList(),
                listOf(
                    DDYButtonPrimary(context = context).apply {
                        setupAsContactCustomerService(context, this) {
                            messageDialog?.dismiss()
                            onRetry()
                        }
                    },
                    DDYButtonSecondary(context = context).apply {
                        text = getString(R.string.authenticate_unlock_use_different_token)
                        setOnClickListener {
                            messageDialog?.dismiss()
                            onRetryRequested()
                        }
                    },
                    DDYButtonSecondary(context = context).apply {
                        text = getString(R.string.common_cancel)
                        setOnClickListener {
                            messageDialog?.dismiss()
                            onRetry()
                        }
                    }
                )
            )
            showDialogOnce(messageDialog)
        }
    }

    /**
     * Follows the same layout as showPinError but with the certificates expired texts and icon.
     * The primary button calls onRetryRequested, and the contact and cancel buttons dismiss the
     * dialog and call onRetry.
     */
    internal fun showCertificatesExpiredDialog() {
        context?.let { context ->
            var messageDialog: MessageDialog? = null
            messageDialog = MessageDialog(
                context,
                getString(R.string.authenticate_unlock_certificates_expired_title),
                FontIcon("history-reverse-full-times"),
                getString(R.string.authenticate_unlock_certificates_expired_message),
                listOf(
                    MessageDialog.DialogButton(
                        label = getString(R.string.authenticate_unlock_use_different_token),
                        style = MessageDialog.ButtonStyle.PRIMARY,
                        onClick = ::onRetryRequested
                    )
                ),
                listOf(
                    DDYButtonSecondary(context = context).apply {
                        setupAsContactCustomerService(context, this) {
                            messageDialog?.dismiss()
                            onRetry()
                        }
                    },
                    DDYButtonSecondary(context = context).apply {
                        text = getString(R.string.common_cancel)
                        setOnClickListener {
                            messageDialog?.dismiss()
                            onRetry()
                        }
                    }
                )
            )
            showDialogOnce(messageDialog)
        }
    }

    /**
     * The caller decides what retrying means by passing onTryAgain, which the primary button runs;
     * the secondary button calls onRetryRequested. As with the other dialogs, nothing appears
     * without a context or while another dialog from showDialogOnce is showing.
     */
    internal fun showCoolDownDialog(onTryAgain: () -> Unit) {
        context?.let { context ->
            showDialogOnce(
                MessageDialog(
                    context,
                    getString(R.string.authenticate_unlock_login_cool_down_title),
                    FontIcon("hourglass-half"),
                    getString(R.string.authenticate_unlock_login_cool_down_message),
                    listOf(
                        MessageDialog.DialogButton(
                            label = getString(R.string.common_try_again),
                            style = MessageDialog.ButtonStyle.PRIMARY,
                            onClick = { onTryAgain() }
                        ),
                        MessageDialog.DialogButton(
                            label = getString(R.string.common_cancel),
                            style = MessageDialog.ButtonStyle.SECONDARY,
                            onClick = ::onRetryRequested
                        )
                    )
                )
            )
        }
    }

    private companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onCreate for the fromExpire flag.
         */
        const val KEY_FROM_EXPIRE = "from_expire"
    }
}
