/*
 * Runs the login step where the user enters a code sent by SMS to the authenticator passed in the
 * fragment arguments. On a fresh view it asks the view model to send the SMS and registers a
 * receiver for the SMS Retriever broadcast, which copies the code from a matching message into the
 * code field. The code is validated on text changes or on the confirm button. Three view model
 * streams report send, resend and validation results, which become countdowns, error dialogs or
 * Success, Pending and Failed workflow events. The receiver is unregistered from several exit
 * paths, so unregistering tolerates repeated calls.
 */
package com.selvemex.idk.internal

import ui.components.DDYActionBarAction
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.asLiveData
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.workflow.locallogin.entersms.EnterSMSViewModel
import com.selvemex.idk.internal.LoginOutcome2 as SmsRequestResult
import com.selvemex.idk.internal.LoginOutcome3 as SmsLoginResult
import com.selvemex.idk.internal.SolutionState5 as SolutionState
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import kotlinx.coroutines.Dispatchers

internal class EnterSmsFragment : BaseWorkflowFragment<EnterSMSViewModel>(R.layout.idk_fragment_enter_sms) {
    private val bindingHolder = ViewBindingHolder<CodeVerificationBinding>()
    /**
     * Sends Failed to the workflow. It also serves as onConfirm and is passed to the login, dialog
     * and generic error handlers built below.
     */
    private val resendAction: () -> Unit = {
        sendWorkflowEvent(SolutionState.Failed)
    }

    /**
     * The action bar back action calls this. It resolves to noAccessAction, so going back sends
     * Pending and returns true.
     */
    override val condition: () -> Boolean
        get() = noAccessAction
    internal val noAccessAction: () -> Boolean = {
        sendWorkflowEvent(SolutionState.Pending)
        true
    }

    override val onConfirm: () -> Unit
        get() = resendAction

    /**
     * Created lazily on first access. It reads authenticator from the arguments, so the arguments
     * must already hold it, and it hands Dispatchers.IO to the view model as its dispatcher.
     */
    override val viewModel: EnterSMSViewModel by viewModel {
        val logger = ServicesInjector.lock.getInstance().logger
        EnterSMSViewModel(
            authenticator,
            SelvemexSDK.getInstance().loginService,
            Dispatchers.IO,
            logger,
            BreadcrumbsLoggingViewModel(logger, EnterSMSViewModel::class.java.name),
            ErrorStateHolder()
        )
    }

    /**
     * Handles only SMS_RETRIEVED_ACTION. SUCCESS fills the code field, TIMEOUT just stops
     * listening, and any other status code is ignored.
     */
    private val smsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                // A missing extra or one that is not a Status yields null, which matches no branch
                // below, so the broadcast is dropped.
                val status = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status

                when (status?.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // A retriever result ends this retrieval, so the receiver is removed
                        // before the message is parsed.
                        unregisterSmsReceiver()
                        val message: String? =
                            extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String?
                        // the verification code is the first run of eight digits in the message
                        Regex("\\d{8}").find(message ?: "")?.groupValues?.firstOrNull()?.let {
                            binding.codeInput.textInput = it
                        }
                    }

                    CommonStatusCodes.TIMEOUT -> {
                        unregisterSmsReceiver()
                    }
                }
            }
        }
    }

    /**
     * Read afresh on every access. requireArguments or checkNotNull throws IllegalStateException
     * when the arguments or the entry are missing.
     */
    private val authenticator: Authenticator
        get() = checkNotNull(requireArguments().parcelable<Authenticator>(KEY_AUTHENTICATOR))
    internal val binding: CodeVerificationBinding
        get() = bindingHolder.requireBinding()

    /**
     * Called on success, timeout, retriever start failure and view destruction. The
     * IllegalArgumentException from a second unregister is swallowed, and a detached fragment with
     * null context does nothing.
     */
    private fun unregisterSmsReceiver() {
        try {
            context?.unregisterReceiver(smsReceiver)
        } catch (ignored: IllegalArgumentException) {
            //already unregistered
        }
    }

    private fun observeViewModel() {
        // uiState carries the result of the initial send. A failure retries with onSendSms, and
        // Cancelled starts the resend countdown. The spinner is stopped first because confirm may
        // have started it.
        viewModel.uiState.observe(viewLifecycleOwner) { resendResult: SmsRequestResult ->
            binding.confirmButton.stopLoading()

            when (resendResult) {
                is SmsRequestResult.Failure -> showLoginError(resendResult.error) { viewModel.onSendSms() }
                SmsRequestResult.Cancelled -> binding.resendButton.startCountdown()
            }
        }

        // events carries resend results. They are handled like the initial send, except that a
        // failure retries with onResendSms.
        viewModel.events.observe(viewLifecycleOwner) { resendResult: SmsRequestResult ->
            binding.confirmButton.stopLoading()

            when (resendResult) {
                is SmsRequestResult.Failure -> showLoginError(resendResult.error) { viewModel.onResendSms() }
                SmsRequestResult.Cancelled -> binding.resendButton.startCountdown()
            }
        }

        viewModel.result.observe(viewLifecycleOwner) { loginResult: SmsLoginResult ->
            binding.confirmButton.stopLoading()
            // Retry for the SDK error handlers. It reads the code field when invoked, so it
            // re-validates whatever the field holds at that moment.
            val listener = { viewModel.onValidateSmsCode(smsCode = binding.codeInput.textInput) }

            when (loginResult) {
                is SmsLoginResult.Success -> {
                    // The login method stored in the arguments as Serializable. It is null when
                    // absent and is forwarded as is.
                    val loginMethod = requireArguments().getSerializable(KEY_LOGIN_METHOD) as LoginMethod?
                    sendWorkflowEvent(
                        SolutionState.Success(
                            LoginOutcome.Result(
                                loginResult.loginState,
                                loginMethod
                            )
                        )
                    )
                }

                is SmsLoginResult.InvalidPassword -> {
                    // Skipped if the fragment is detached. Try again clears the field for a new
                    // entry, and cancel fails the workflow.
                    context?.let { context: Context ->
                        val title = getString(R.string.login_enter_sms_wrong_code_dialog_title)
                        MessageDialog(
                            context,
                            title,
                            FontIcon("comment-slash"),
                            loginResult.message,
                            listOf(
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_try_again),
                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                    onClick = { binding.codeInput.textInput = "" }
                                ),
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_cancel),
                                    style = MessageDialog.ButtonStyle.SECONDARY,
                                    onClick = { sendWorkflowEvent(SolutionState.Failed) }
                                )
                            )
                        ).show()
                    }
                }

                is SmsLoginResult.SdkError -> {
                    val error = loginResult.error
                    // Uses the same handlers as showLoginError without FormErrorHandler. The login
                    // handler's first callback sends Pending, and retries re-validate through
                    // listener.
                    this@EnterSmsFragment.context?.let { context: Context ->
                        CompositeSdkErrorHandler(
                            LoginErrorHandler(
                                context,
                                { sendWorkflowEvent(SolutionState.Pending) },
                                resendAction,
                                AlertDialogHelper
                            ),
                            ErrorDialogHandler(context, listener, resendAction),
                            GenericErrorHandler(context, listener, resendAction, AlertDialogHelper),
                        ).handleOrThrow(error)
                    }
                }

                else -> {
                    // Any other validation result is reported to the same handlers as a
                    // RemoteServiceError.
                    this@EnterSmsFragment.context?.let { context: Context ->
                        CompositeSdkErrorHandler(
                            LoginErrorHandler(
                                context,
                                { sendWorkflowEvent(SolutionState.Pending) },
                                resendAction,
                                AlertDialogHelper
                            ),
                            ErrorDialogHandler(context, listener, resendAction),
                            GenericErrorHandler(context, listener, resendAction, AlertDialogHelper)
                        ).handleOrThrow(SelvemexSDKError.RemoteServiceError)
                    }
                }
            }
        }

        // State set by onNoAccessClicked. Null means no pending lost-access case and is ignored.
        viewModel.lostAccessToAuthenticatorHandler.state.asLiveData()
            .observe(viewLifecycleOwner) {
                it?.let {
                    // clearError in the dialog callback resets the state to null, so a later link
                    // tap can set NoAccess again.
                    if (it == ErrorInfo.NoAccess) {
                        showLostAccessDialog(
                            R.string.login_enter_sms_no_access_button,
                            viewModel
                        ) { viewModel.lostAccessToAuthenticatorHandler.clearError() }
                    } else if (it is ErrorInfo.Redirect) {
                        // A Redirect opens the portal in a browser and is cleared at once so it
                        // does not fire again.
                        openUrl("https://portal.example")
                        viewModel.lostAccessToAuthenticatorHandler.clearError()
                    }
                }
            }
    }

    private fun setupListeners() = with(binding) {
        //Listen to input fields.
        codeInput.addTextChangeListener { otpCode: CharSequence ->
            confirmButton.startLoading()
            // Validation runs for every change reported by the listener, including the value
            // written by smsReceiver.
            viewModel.onValidateSmsCode(smsCode = otpCode.toString())
            //stop listening for SMS message when entered manually.
            try {
                // Same as unregisterSmsReceiver. Typing a code stops the retriever from
                // overwriting it.
                context?.unregisterReceiver(smsReceiver)
            } catch (ignored: IllegalArgumentException) {
                //already unregistered
            }
        }
        linkButton.setOnClickListener(::onNoAccessClicked)
        resendButton.setOnClickListener(::onResendClicked)
        confirmButton.setOnClickListener(::onSubmitClicked)
    }

    private fun registerSmsReceiver() {
        //listen for the SMS Retriever broadcast action
        val intentFilter = IntentFilter().also {
            it.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        }
        // The broadcast permission limits delivery to senders holding
        // SmsRetriever.SEND_PERMISSION. The null scheduler runs onReceive on the main thread.
        context?.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)

        //start listening for an SMS, stop listening when the retriever cannot be started
        SmsRetriever.getClient(requireContext())
            .startSmsRetriever()
            .addOnFailureListener { unregisterSmsReceiver() }
    }

    override fun onDestroyView() {
        // Stops listening before the view is torn down, because onReceive writes into this view's
        // binding.
        unregisterSmsReceiver()
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)

        bindingHolder.binding = CodeVerificationBinding.bind(view)

        // Keeps the soft keyboard hidden when the screen opens.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )

        getActionbar()?.apply {
            setTitle(getString(R.string.login_enter_sms_title))
            setBackAction {
                condition()
            }
            setEndAction1(
                DDYActionBarAction(
                    FontIcon("times-regular"),
                    ::showDefaultConfirmDialog
                ),
                null
            )
        }

        // Masking asterisks in the authenticator name become bullets, so "+41 ** ** 12" shows as
        // "+41 •• •• 12".
        binding.descriptionText.text = context?.createBoldSpannable(
            R.string.login_enter_sms_message,
            authenticator.name.replace("*", "\u2022")
        )

        observeViewModel()
        setupListeners()
        registerSmsReceiver()

        // Only a brand-new fragment requests an SMS. After recreation savedInstanceState is
        // non-null, so no extra SMS is sent.
        if (savedInstanceState == null) {
            //when we create a new instance of the fragment, we request a new sms
            viewModel.onSendSms()
        }
    }

    private fun showLoginError(
        error: SelvemexSDKError,
        callback: () -> Unit
    ) {
        // Stops the resend countdown before the error is shown.
        binding.resendButton.countDownTimer.cancel()
        // Same handler set as the validation path, plus FormErrorHandler first. The retry callback
        // depends on the caller: onSendSms or onResendSms.
        context?.let { context: Context ->
            CompositeSdkErrorHandler(
                FormErrorHandler(context, AlertDialogHelper),
                LoginErrorHandler(
                    context,
                    { sendWorkflowEvent(SolutionState.Pending) },
                    resendAction,
                    AlertDialogHelper
                ),
                ErrorDialogHandler(context, callback, resendAction),
                GenericErrorHandler(context, callback, resendAction, AlertDialogHelper),
            ).handleOrThrow(error)
        }
    }

    private fun onResendClicked(view: View) = viewModel.onResendSms()

    private fun onSubmitClicked(view: View) = binding.run {
        confirmButton.startLoading()
        // Submits the current field contents, which also covers a code that never triggered the
        // text listener.
        viewModel.onValidateSmsCode(smsCode = codeInput.textInput)
    }

    private fun onNoAccessClicked(view: View) {
        // Sets NoAccess only while the state is null, so taps while a lost-access case is still
        // pending change nothing.
        viewModel.lostAccessToAuthenticatorHandler.state.compareAndSet(null, ErrorInfo.NoAccess)
    }

    /**
     * Handles only form errors whose items include the "payload_invalid" key. Its check also shows
     * the dialog.
     */
    class FormErrorHandler(
        private val context: Context,
        private val showDialog: AlertDialogHelper
    ) : ErrorHandler {
        override fun canHandle(error: SelvemexSDKError): Boolean {
            return if (error is SelvemexSDKError.FormError) {
                // Null errorItems or no matching key returns false with no dialog. The OK button
                // has no onClick, so it only dismisses.
                error.errorItems?.find { it.key == "payload_invalid" }
                    ?.let {
                        val title = context.getString(R.string.login_enter_sms_generic_error_dialog_title)
                        showDialog(
                            context = context,
                            title = title,
                            icon = FontIcon("comment-slash"),
                            text = context.getString(R.string.login_enter_sms_generic_error_dialog_message),
                            buttons = listOf(
                                MessageDialog.DialogButton(
                                    label = context.getString(R.string.common_ok),
                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                )
                            ),
                            errorCode = null,
                        )
                        true
                    } ?: false
            } else {
                false
            }
        }
    }

    companion object {
        /**
         * Bundle keys under which the authenticator and the login method are read from the
         * fragment arguments.
         */
        private const val KEY_AUTHENTICATOR = "a"
        private const val KEY_LOGIN_METHOD = "b"
    }
}
