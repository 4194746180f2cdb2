/*
 * Drives the TOTP step of a local login. Codes from the numeric input go to
 * EnterTOTPViewModel.totpEntered on the view model's dispatcher, and results come back through the
 * totpOnDeviceState LiveData to become workflow events or dialogs. A second observer reacts to the
 * lost-access handler's state, which onNoAccessClick sets. The arguments bundle carries the
 * authenticator, which is required, plus optional TOTP details and an optional login method.
 * onViewCreated binds the views before anything reads viewBinding.
 */
package com.selvemex.idk.internal

import ui.components.DDYActionBarAction
import dialog.MessageDialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.LoginOutcome3.InvalidPassword
import com.selvemex.idk.internal.LoginOutcome3.SdkError
import com.selvemex.idk.internal.LoginOutcome3.Success
import com.selvemex.idk.workflow.locallogin.entertotp.EnterTOTPViewModel
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.TOTPDetails
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.textlinkbuttons.DDYTextLinkButtonS
import com.selvemex.uicomponents.sdk.icon.FontIcon
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.text.DDYTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Login screen where the user can enter a TOTP code.
 *
 * This fragment also offers the following functions:
 * - No access to authenticator
 * - Generate TOTP code on device
 * - Cancel, stopping the login attempt altogether
 */
internal class EnterTotpFragment : BaseWorkflowFragment<EnterTOTPViewModel>(R.layout.idk_fragment_enter_totp) {

    /**
     * The factory reads the authenticator from the arguments, so they must be set before the view
     * model is first built. One logger instance goes both to the view model and to its breadcrumbs
     * logger.
     */
    override val viewModel: EnterTOTPViewModel by viewModel {
            val logger = ServicesInjector.lock.getInstance().logger
            EnterTOTPViewModel(
                    authenticator,
                    SelvemexSDK.getInstance().loginService,
                    RepositoriesInjector.getInstance().totpRepository,
                    Dispatchers.IO,
                    logger,
                    BreadcrumbsLoggingViewModel(logger, EnterTOTPViewModel::class.java.name),
                    ErrorStateHolder(),
            )
    }

    /**
     * Filled only in onViewCreated by bindViews, so viewBinding may only be read once the view
     * exists.
     */
    private val viewBindingHolder = ViewBindingHolder<EnterTotpBinding>()

    internal val viewBinding: EnterTotpBinding
        get() = viewBindingHolder.binding

    /**
     * Cancel ends the login with Cancelled, while back paths send Idle.
     */
    private val cancelButtonOnClick: () -> Unit = { sendWorkflowEvent(LocalLoginResult.Cancelled) }

    /**
     * Sends Idle and then returns true.
     */
    private val onBackPressedOnClick: () -> Boolean = { sendWorkflowEvent(LocalLoginResult.Idle); true }

    /**
     * Hands the base class the cancel action.
     */
    override val onConfirm: () -> Unit
        get() = cancelButtonOnClick

    /**
     * Hands the base class the back action, which sends Idle and returns true.
     */
    override val condition: () -> Boolean
        get() = onBackPressedOnClick

    /**
     * Re-read from the arguments on every access rather than cached.
     */
    private val authenticator: Authenticator
        get() {
            val bundle = requireArguments()
            // API 33 added the typed getParcelable overload, and older releases must use the
            // deprecated untyped one.
            val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable(AUTHENTICATOR, Authenticator::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable(AUTHENTICATOR)
            }
            // Throws IllegalStateException when the AUTHENTICATOR argument is missing.
            return checkNotNull(parcelable) as Authenticator
        }

    // Looks up the views of the layout; throws if a required one is missing.
    private fun bindViews(view: View): EnterTotpBinding {
        // id always holds the last ID looked up, so the failure message names the first missing
        // view. For example, if the message text is absent, id is enter_totp_message when the
        // throw happens.
        var id = R.id.enter_totp_continue_button
        val continueButton = ViewBindings.findChildViewById<DDYButtonPrimary>(view, id)
        if (continueButton != null) {
            id = R.id.enter_totp_message
            val messageText = ViewBindings.findChildViewById<DDYTextView>(view, id)
            if (messageText != null) {
                id = R.id.enter_totp_no_access_button
                val noAccessButton = ViewBindings.findChildViewById<DDYTextLinkButtonS>(view, id)
                if (noAccessButton != null) {
                    id = R.id.enter_totp_numeric_input_bottom_divider_layout
                    // Both divider layouts are checked for presence but are not kept in the
                    // binding.
                    if (ViewBindings.findChildViewById<View>(view, id) != null) {
                        id = R.id.enter_totp_numeric_input_layout
                        val totpInput = ViewBindings.findChildViewById<DDYNumericInputLayout>(view, id)
                        if (totpInput != null) {
                            id = R.id.enter_totp_numeric_input_totp_divider_layout
                            if (ViewBindings.findChildViewById<View>(view, id) != null) {
                                id = R.id.enter_totp_on_device_button
                                val onDeviceButton = ViewBindings.findChildViewById<DDYTextLinkButtonS>(view, id)
                                if (onDeviceButton != null) {
                                    // The root view is cast to ScrollView, so a layout with
                                    // another root type fails here with ClassCastException.
                                    return EnterTotpBinding(
                                            view as ScrollView,
                                            continueButton,
                                            messageText,
                                            noAccessButton,
                                            totpInput,
                                            onDeviceButton,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID into its resource name so the error is readable.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    private fun onBackClick() {
        sendWorkflowEvent(LocalLoginResult.Idle)
    }

    /**
     * Resubmits whatever is currently in the input field.
     */
    private fun retryOnClick() {
        onContinueClick()
    }

    /**
     * Setting NoAccess here is what makes the observer in observeViewModel show the lost-access
     * dialog.
     */
    private fun onNoAccessClick() {
        viewModel.lostAccessToAuthenticatorHandler.state.value = ErrorInfo.NoAccess
    }

    /**
     * Ends this screen at once with a TOTPOnDevice outcome for the same authenticator. A missing
     * LOGIN_METHOD argument becomes null through the nullable cast.
     */
    private fun onDeviceClick() {
        sendWorkflowEvent(
                LocalLoginResult.Success(
                        solution = LoginOutcome.TOTPOnDevice(authenticator),
                        authenticator = authenticator,
                        smartCardLoginStatus = requireArguments().getSerializable(LOGIN_METHOD) as LoginMethod?,
                )
        )
    }

    /**
     * Loading starts here and stops only when totpOnDeviceState next emits. The text is read on
     * the calling thread before the launch, so the coroutine never touches views.
     */
    internal fun onContinueClick() {
        viewBinding.continueButton.startLoading()

        val totpCode = viewBinding.totpInput.textInput
        // The coroutine runs in viewModelScope, so it is not cancelled when the view is destroyed.
        viewModel.viewModelScope.launch(viewModel.dispatcher) {
            viewModel.totpEntered(totpCode)
        }
    }

    private fun observeViewModel() {
        // Every emission first stops the continue button's loading state, then branches on the
        // kind of state.
        viewModel.totpOnDeviceState.observe(viewLifecycleOwner)
        { totpOnDeviceState ->

            viewBinding.continueButton.stopLoading()

            when (totpOnDeviceState) {
                // The empty state only reveals the on-device button.
                EmptyFunction.INSTANCE -> viewBinding.enterTotpOnDeviceButton.show()
                is TotpResult -> when (val result = totpOnDeviceState.result) {
                    is Success -> {
                        // LOGIN_METHOD is read twice, once for the outcome and once for the result
                        // itself, and both reads give null when it is absent.
                        val loginResult = result.loginState
                        sendWorkflowEvent(
                                LocalLoginResult.Success(
                                        solution = LoginOutcome.Result(
                                                loginState = loginResult,
                                                smartCardLoginStatus = requireArguments().getSerializable(LOGIN_METHOD) as LoginMethod?,
                                        ),
                                        authenticator = authenticator,
                                        smartCardLoginStatus = requireArguments().getSerializable(LOGIN_METHOD) as LoginMethod?,
                                )
                        )
                    }
                    is InvalidPassword -> {
                        // With no context attached, no dialog is shown. Only the Cancel button has
                        // a click action here, and it sends Idle.
                        context?.let { context ->
                            val errorMessage = result.message
                            MessageDialog(
                                    context,
                                    title = getString(R.string.login_enter_totp_wrong_code_dialog_title),
                                    icon = FontIcon("totp-slash"),
                                    message = errorMessage,
                                    buttons = listOf(
                                            MessageDialog.DialogButton(
                                                    label = getString(R.string.common_try_again),
                                                    style = MessageDialog.ButtonStyle.PRIMARY,
                                            ),
                                            MessageDialog.DialogButton(
                                                    label = getString(R.string.common_cancel),
                                                    style = MessageDialog.ButtonStyle.SECONDARY,
                                                    onClick = { sendWorkflowEvent(LocalLoginResult.Idle) }
                                            )
                                    ),
                            ).show()
                        }
                    }
                    else -> {
                        // Only SdkError carries its own error. Every other unsuccessful result is
                        // reported as RemoteServiceError.
                        val error = if (result is SdkError) result.error else SelvemexSDKError.RemoteServiceError
                        // The composite is given the login, dialog and generic handlers in that
                        // order. Back sends Idle, cancel sends Cancelled, and retry resubmits the
                        // current input.
                        context?.let { context ->
                            CompositeSdkErrorHandler(
                                    LoginErrorHandler(
                                            context = context,
                                            onBackClick = { onBackClick() },
                                            onCancelClick = cancelButtonOnClick,
                                            showDialog = AlertDialogHelper,
                                    ),
                                    ErrorDialogHandler(context, ::onBackClick, cancelButtonOnClick),
                                    GenericErrorHandler(
                                            context = context,
                                            onRetryClick = ::retryOnClick,
                                            onCancelClick = cancelButtonOnClick,
                                            showDialog = AlertDialogHelper,
                                    ),
                            ).handleOrThrow(error = error)
                        }
                    }
                }
                is FetchedTOTP -> viewBinding.totpInput.textInput = totpOnDeviceState.totp.totp
            }
        }

        // The handler's state is turned into LiveData so it follows the view lifecycle like the
        // other observer.
        viewModel.lostAccessToAuthenticatorHandler.state.asLiveData().observe(viewLifecycleOwner) { errorInfo ->
            when (errorInfo) {
                // A null state means no error and is ignored.
                null -> Unit
                // The view model is passed as the state holder for the dialog, and its continue
                // action sends Idle.
                ErrorInfo.NoAccess -> {
                    showLostAccessDialog(
                            titleId = R.string.login_enter_totp_no_access_button,
                            handleLostAccessStateHolder = viewModel,
                            onContinueButtonTap = ::onBackClick,
                    )
                }
                is ErrorInfo.Redirect -> {
                    openUrl(url = "https://my.example")
                    // Clears the handler's error after the redirect has been opened.
                    viewModel.lostAccessToAuthenticatorHandler.clearError()
                }
            }
        }
    }

    private fun setListeners() {
        // Each text change submits the new text at once, starting the loading state just as
        // onContinueClick does.
        viewBinding.totpInput.addTextChangeListener { charSequence ->
            viewBinding.continueButton.startLoading()
            val totpCode = charSequence.toString()
            viewModel.viewModelScope.launch(context = viewModel.dispatcher) {
                viewModel.totpEntered(totpCode)
            }
        }
        viewBinding.noAccessButton.setOnClickListener { onNoAccessClick() }
        viewBinding.enterTotpOnDeviceButton.setOnClickListener { onDeviceClick() }
        viewBinding.continueButton.setOnClickListener { onContinueClick() }
    }

    /**
     * Order matters here: the lifecycle event goes out before super, the views are bound before
     * any viewBinding read, and observers are attached before the listeners can trigger
     * submissions.
     */
    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?,
    ) {
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        viewBindingHolder.binding = bindViews(view)

        // Keep the soft keyboard hidden when this screen opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // When there is no action bar, the title, back action and close action are skipped.
        getActionbar()?.apply {
            setTitle(getString(R.string.login_enter_totp_title))
            setBackAction { onBackClick() }
            setEndAction1(
                    DDYActionBarAction(
                            actionIcon = FontIcon("times-regular"),
                            actionListener = { cancelButtonOnClick() },
                    ),
                    null,
            )
        }

        // With no context, the message text is set to null.
        viewBinding.messageText.text = context?.createBoldSpannable(R.string.login_enter_totp_message, authenticator.name)

        observeViewModel()

        setListeners()

        // savedInstanceState is null only on first creation, so a recreated view does not fetch
        // the TOTP again.
        if (savedInstanceState == null) {
            // Calculate the TOTP from the details passed in the arguments, if any.
            requireArguments().parcelable<TOTPDetails>(TRANSITION_DATA)?.let { transitionData ->
                viewModel.viewModelScope.launch(viewModel.dispatcher) {
                    // Runs on the view model's dispatcher within viewModelScope, like the code
                    // submissions.
                    fetchTotp(viewModel, transitionData)
                }
            }
        }
    }

    /**
     * The lifecycle event is sent only after super.onDestroyView has run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    /**
     * These are keys into the fragment's arguments bundle. Only AUTHENTICATOR is required, and the
     * other two may be absent.
     */
    companion object {
        /**
         * The argument key of the authenticator.
         */
        internal const val AUTHENTICATOR: String = "a"

        /**
         * The argument key of the TOTP details.
         */
        internal const val TRANSITION_DATA: String = "b"

        /**
         * The argument key of the login method.
         */
        internal const val LOGIN_METHOD: String = "c"
    }
}
