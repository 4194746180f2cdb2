/*
 * Runs the remote smart card login screen. On first view creation it asks the fragment-scoped view
 * model to trigger a login with the authenticators read from the arguments. It then turns the view
 * model's login outcomes and the lost-access handler's state into UI changes, dialogs or results.
 * Every result goes through handleAction, which broadcasts success or FlowCancelled to the view
 * model's selectedUserId and then calls sendWorkflowEvent. onViewCreated must bind the view,
 * attach observers and create the notification manager before onResume registers it; onPause
 * unregisters it again.
 */
package com.selvemex.idk.workflow.locallogin.remotesmartcard

import ui.components.DDYActionBarAction
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.AlertDialogHelper
import com.selvemex.idk.internal.BaseViewModelFragment3
import com.selvemex.idk.internal.ErrorDialogHandler
import com.selvemex.idk.internal.ErrorInfo
import com.selvemex.idk.internal.GenericErrorHandler
import com.selvemex.idk.internal.LoginErrorHandler
import com.selvemex.idk.internal.LoginOutcome
import com.selvemex.idk.internal.LoginOutcome3
import com.selvemex.idk.internal.ErrorStateHolder
import com.selvemex.idk.internal.RemoteSmartCardLoginBinding
import com.selvemex.idk.internal.SdkErrorHandler2
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.LoginMethod
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.ViewModelProviderFactory
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.hide
import com.selvemex.idk.internal.openUrl
import com.selvemex.idk.internal.setupAsContactCustomerService
import com.selvemex.idk.internal.show
import com.selvemex.idk.internal.showLostAccessDialog
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.NotificationAction
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import com.selvemex.uicomponents.sdk.icon.FontIcon
import dialog.MessageDialog
import kotlinx.coroutines.Dispatchers

/**
 * The arguments must hold a parcelable under KEY_AUTHENTICATOR and a parcelable array under
 * KEY_AUTHENTICATORS, or the getters below throw IllegalStateException when the view is created.
 */
internal class RemoteSmartCardLoginFragment :
    BaseViewModelFragment3<RemoteSmartCardLoginViewModel>(R.layout.idk_fragment_remote_smartcard_login) {

    /**
     * The binding is set in onViewCreated through initBinding, so viewBinding may only be read
     * from then on.
     */
    private val viewBindingHolder = ViewBindingHolder<RemoteSmartCardLoginBinding>()
    private val viewBinding get() = viewBindingHolder.binding

    /**
     * Assigned in initNotificationManager during onViewCreated. onResume and onPause use it
     * without a check, which works because a fragment's view is created before it resumes.
     */
    private lateinit var pushNotificationManager: LoginNotificationManager

    /**
     * The view model is scoped to this fragment, so it outlives this fragment's view (the login
     * workflow shows the screen directly in its container, with no parent fragment).
     */
    override val viewModel: RemoteSmartCardLoginViewModel by viewModels(
        factoryProducer = ViewModelProviderFactory {
            // The factory calls requireContext, so the view model must first be read while the
            // fragment is attached; onViewCreated does that.
            val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
            val loginService = SelvemexSDK.getInstance().loginService
            val smartCardService = SelvemexSDK.getInstance().smartCardService
            val logger = ServicesInjector.lock.getInstance().logger
            RemoteSmartCardLoginViewModel(
                broadcastManager,
                loginService,
                smartCardService,
                Dispatchers.IO,
                120_000L,
                logger,
                BreadcrumbsLoggingViewModel(logger, RemoteSmartCardLoginViewModel::class.java.name),
                ErrorStateHolder()
            )
        }
    )

    /**
     * Back navigation reports NoSmartCardOutcome and returns true. The same lambda serves the
     * action bar back button, condition and LoginErrorHandler.
     */
    private val backPressedAction = {
        handleAction(LoginResult.NoSmartCardOutcome)
        true
    }

    /**
     * Cancelling reports UnsolvedOutcome, unlike back, which reports NoSmartCardOutcome;
     * handleAction broadcasts both as FlowCancelled.
     */
    private val cancelAction: () -> Unit = {
        handleAction(LoginResult.UnsolvedOutcome)
    }

    /**
     * Hands backPressedAction itself to the base class, not the result of calling it.
     */
    override val condition: () -> Boolean
        get() = backPressedAction

    override val onConfirm: () -> Unit
        get() = cancelAction

    /**
     * Read again from the arguments on every access. API 33 and above use the typed overload,
     * older versions the deprecated untyped one. A missing array fails checkNotNull.
     */
    internal val authenticators: List<Authenticator>
        get() {
            val arguments = requireArguments()
            val parcelables = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getParcelableArray(KEY_AUTHENTICATORS, Authenticator::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getParcelableArray(KEY_AUTHENTICATORS)
            }
            @Suppress("UNCHECKED_CAST")
            return checkNotNull(parcelables).toList() as List<Authenticator>
        }

    /**
     * Same lookup as authenticators, for the single authenticator shown on screen and passed to
     * triggerLogin.
     */
    internal val authenticator: Authenticator
        get() {
            val arguments = requireArguments()
            val parcelable = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getParcelable(KEY_AUTHENTICATOR, Authenticator::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getParcelable<Authenticator>(KEY_AUTHENTICATOR)
            }
            return checkNotNull(parcelable)
        }

    /**
     * Success broadcasts an empty success response. NoSmartCardOutcome and UnsolvedOutcome
     * broadcast FlowCancelled. Other results broadcast nothing. When selectedUserId is null no
     * broadcast is sent, but sendWorkflowEvent still runs. Example: pressing back sends
     * FlowCancelled to the selected user id, then the NoSmartCardOutcome workflow event.
     */
    private fun handleAction(action: LoginResult) {
        when (action) {
            is LoginResult.Success -> viewModel.selectedUserId?.let { callbackId ->
                MessagingManager.sendSuccess(viewModel.broadcastManager, callbackId, SelvemexIDKResponse.Empty)
            }
            LoginResult.NoSmartCardOutcome, LoginResult.UnsolvedOutcome -> viewModel.selectedUserId?.let { callbackId ->
                MessagingManager.sendError(viewModel.broadcastManager, callbackId, SelvemexIDKError.FlowCancelled)
            }
            else -> Unit
        }

        sendWorkflowEvent(action)
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so each new view gets a fresh observer and updates stop
        // once the view is destroyed.
        viewModel.loginStatus.observe(viewLifecycleOwner) { outcome ->
            when (outcome) {
                // The request ended without an answer: show the timeout banner and image, and stop
                // the resend countdown.
                SmartCardLoginOutcome.Dismissed -> {
                    viewBinding.loginRemoteSmartcardTimeoutDialog.show()
                    viewBinding.loginSmartcardImage.setImageResource(R.drawable.idk_login_remote_timeout)
                    viewBinding.loginSmartcardResendButton.countDownTimer.cancel()
                }
                // Unlike SmartCardExpired, this variant adds a primary button that leaves through
                // NoSmartCardOutcome.
                SmartCardLoginOutcome.SmartCardExpiredRetry -> {
                    showCertificatesExpiredDialog(
                        buttons = listOf(
                            MessageDialog.DialogButton(
                                label = getString(R.string.login_remote_smartcard_blocked_dialog_button_different_2fa),
                                style = MessageDialog.ButtonStyle.PRIMARY,
                                onClick = { handleAction(LoginResult.NoSmartCardOutcome) }
                            )
                        )
                    )
                }
                // Unlike SmartCardBlocked, this variant adds a primary button that leaves through
                // NoSmartCardOutcome.
                SmartCardLoginOutcome.SmartCardBlockedRetry -> {
                    showTokenBlockedDialog(
                        buttons = listOf(
                            MessageDialog.DialogButton(
                                label = getString(R.string.login_remote_smartcard_blocked_dialog_button_different_2fa),
                                style = MessageDialog.ButtonStyle.PRIMARY,
                                onClick = { handleAction(LoginResult.NoSmartCardOutcome) }
                            )
                        )
                    )
                }
                SmartCardLoginOutcome.SmartCardExpired -> {
                    showCertificatesExpiredDialog()
                }
                SmartCardLoginOutcome.SmartCardBlocked -> {
                    showTokenBlockedDialog()
                }
                // Puts the screen back into the pending state, with the same three steps as the
                // resend click apart from triggering a login.
                SmartCardLoginOutcome.Cancelled -> {
                    viewBinding.loginRemoteSmartcardTimeoutDialog.hide()
                    viewBinding.loginSmartcardImage.setImageResource(R.drawable.idk_login_remote_smartcard_pending_request)
                    viewBinding.loginSmartcardResendButton.startCountdown()
                }
                is SmartCardLoginOutcome.LoginWithLocalSmartCard -> {
                    // The notification action and status are passed on unchanged as a successful
                    // result.
                    val result = LoginOutcome.LoginWithLocalSmartCard(
                        loginSmartCardAction = outcome.notificationAction,
                        smartCardLoginStatus = outcome.smartCardLoginStatus
                    )

                    handleAction(LoginResult.Success(result))
                }
                is SmartCardLoginOutcome.SmartCardLoginResult -> {
                    handleLoginResult(outcome.result, outcome.smartCardLoginStatus)
                }
                else -> Unit
            }
        }

        // The handler's state flow is turned into LiveData so it shares the view lifecycle with
        // loginStatus.
        viewModel.lostAccessToAuthenticatorHandler
            .state
            .asLiveData()
            .observe(viewLifecycleOwner) { errorInformation ->
                when (errorInformation) {
                    // The dialog's callback runs cancelAction, so leaving here reports
                    // UnsolvedOutcome.
                    ErrorInfo.NoAccess -> {
                        showLostAccessDialog(
                            R.string.login_remote_smartcard_no_access_button,
                            viewModel
                        ) { cancelAction() }
                    }
                    is ErrorInfo.Redirect -> {
                        openUrl("https://portal.example")
                        // The Redirect error is cleared right after the URL is opened.
                        viewModel.lostAccessToAuthenticatorHandler.clearError()
                    }
                    else -> {
                        // No-op
                    }
                }
            }
    }

    /**
     * A Success that still awaits the push notification is ignored. Any other Success is wrapped
     * with the smart card status and reported. Every other outcome goes to the error handler
     * chain.
     */
    private fun handleLoginResult(loginOutcome: LoginOutcome3, smartCardLoginStatus: LoginMethod?) {
        when (loginOutcome) {
            is LoginOutcome3.Success -> {
                if (loginOutcome.loginState == LoginState.AwaitingPushNotification) {
                    // Nothing to report while the login still awaits the push notification.
                    return
                }

                val outcome = LoginOutcome.Result(
                    loginState = loginOutcome.loginState,
                    smartCardLoginStatus = smartCardLoginStatus
                )

                handleAction(LoginResult.Success(outcome))
            }
            else -> {
                // Any failure that is not an SdkError is reported as RemoteServiceError, so the
                // handler chain always receives a SelvemexSDKError.
                val error = if (loginOutcome is LoginOutcome3.SdkError) {
                    loginOutcome.error
                } else {
                    SelvemexSDKError.RemoteServiceError
                }
                // If the fragment is detached, context is null and the error is dropped without
                // any dialog.
                context?.let {
                    // Both retry paths call handleRemoteSmartCardRetryClick. The back path reaches
                    // LoginErrorHandler through a lambda that calls backPressedAction.
                    SdkErrorHandler2(
                        LoginErrorHandler(it, { backPressedAction() }, cancelAction, AlertDialogHelper),
                        ErrorDialogHandler(it, ::handleRemoteSmartCardRetryClick, cancelAction),
                        GenericErrorHandler(
                            context = it,
                            onRetryClick = ::handleRemoteSmartCardRetryClick,
                            onCancelClick = cancelAction,
                            showDialog = AlertDialogHelper
                        )
                    ).handleOrThrow(error)
                }
            }
        }
    }

    /**
     * Triggers a new login with the same arguments but, unlike the resend button, leaves the
     * banner, image and countdown as they are.
     */
    private fun handleRemoteSmartCardRetryClick() {
        viewModel.triggerLogin(authenticator, authenticators)
    }

    private fun setupClickListeners() {
        // The UI is reset to the pending state first, then the view model is asked for a new
        // login.
        viewBinding.loginSmartcardResendButton.setOnClickListener {
            viewBinding.loginRemoteSmartcardTimeoutDialog.hide()
            viewBinding.loginSmartcardImage.setImageResource(R.drawable.idk_login_remote_smartcard_pending_request)

            viewBinding.loginSmartcardResendButton.startCountdown()

            viewModel.triggerLogin(authenticator, authenticators)
        }

        viewBinding.loginSmartcardNoAccessButton.setOnClickListener {
            // Sets the state directly; the observer in observeViewModel turns NoAccess into the
            // lost-access dialog.
            viewModel.lostAccessToAuthenticatorHandler.mutableState.value = ErrorInfo.NoAccess
        }
    }

    private fun showCertificatesExpiredDialog(buttons: List<MessageDialog.DialogButton> = emptyList()) {
        // Returns with no dialog if the fragment is detached.
        val context = context ?: return

        // Declared before the dialog is built so the contact button's callback can refer to it. It
        // is assigned before show, so the callback sees the dialog.
        var dialog: MessageDialog? = null
        val title = getString(R.string.authenticate_unlock_certificates_expired_title)

        dialog = MessageDialog(
            context = context,
            title = title,
            icon = FontIcon("history-reverse-full-times"),
            message = getString(R.string.authenticate_unlock_certificates_expired_message),
            buttons = buttons,
            customButtons = listOf(
                DDYButtonSecondary(context).apply {
                    setupAsContactCustomerService(context, this) {
                        dialog?.dismiss()
                        handleAction(LoginResult.UnsolvedOutcome)
                    }
                },
                DDYButtonSecondary(context).apply {
                    text = getString(R.string.common_cancel)
                    // Reports UnsolvedOutcome directly, the same result cancelAction gives.
                    setOnClickListener { handleAction(LoginResult.UnsolvedOutcome) }
                }
            )
        )

        dialog.show()
    }

    private fun showTokenBlockedDialog(buttons: List<MessageDialog.DialogButton> = emptyList()) {
        // Same structure as showCertificatesExpiredDialog, with the blocked title, icon and
        // message.
        val context = context ?: return

        var dialog: MessageDialog? = null
        val title = getString(R.string.common_smart_card_error_token_blocked_title)

        dialog = MessageDialog(
            context = context,
            title = title,
            icon = FontIcon("ban"),
            message = getString(R.string.authenticate_unlock_token_blocked_message),
            buttons = buttons,
            customButtons = listOf(
                DDYButtonSecondary(context).apply {
                    setupAsContactCustomerService(context, this) {
                        dialog?.dismiss()
                        handleAction(LoginResult.UnsolvedOutcome)
                    }
                },
                DDYButtonSecondary(context).apply {
                    text = getString(R.string.common_cancel)
                    // cancelAction reports UnsolvedOutcome, the same result as the contact button,
                    // which also dismisses the dialog.
                    setOnClickListener { cancelAction() }
                }
            )
        )

        dialog.show()
    }

    private fun initNotificationManager() {
        // Built again on every view creation, replacing the previous instance. Only LoginSmartCard
        // notification actions are passed in.
        pushNotificationManager = LoginNotificationManager(
            this,
            requireContext(),
            arrayOf(NotificationAction.LoginSmartCard::class.java)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The view model outlives the view, so it is told separately when the view is gone.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onPause() {
        super.onPause()

        // Paired with register in onResume, so the manager stays registered only while the
        // fragment is resumed.
        pushNotificationManager.unregister()
    }

    override fun onResume() {
        super.onResume()

        pushNotificationManager.register()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dispatched before super, so the view model sees OnCreateView before any other view setup
        // runs.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)

        super.onViewCreated(view, savedInstanceState)
        // Must run before any viewBinding access below.
        viewBindingHolder.initBinding { RemoteSmartCardLoginBinding.bind(view) }

        // Both texts include the authenticator's displayName; the timeout message also uses its
        // name.
        viewBinding.loginSmartcardExplanationText.text = getString(R.string.login_remote_smartcard_description_message, authenticator.displayName)
        viewBinding.loginSmartcardSmartcardItem.setSmartCardProperties(authenticator)
        getActionbar()?.apply {
            setTitle(getString(R.string.login_remote_smartcard_titel))
            setBackAction { backPressedAction() }
            // The end action cancels the flow; the second slot is left empty.
            setEndAction1(
                DDYActionBarAction(
                    actionIcon = FontIcon("times-regular"),
                    actionListener = { cancelAction() }
                ),
                null
            )
        }
        viewBinding.loginRemoteSmartcardTimeoutDialog.text =
            getString(R.string.login_remote_smartcard_timeout_message, authenticator.name, authenticator.displayName)

        // Observers and click listeners are attached before the first login is triggered.
        observeViewModel()
        setupClickListeners()

        // Must run before onResume, which registers this manager.
        initNotificationManager()

        // A login is only triggered when there is no saved state; a restored fragment relies on
        // the retained view model and sends no new request here.
        if (savedInstanceState == null) {
            viewModel.triggerLogin(authenticator, authenticators)
        }
    }

    companion object {
        /**
         * Bundle keys read by authenticator and authenticators.
         */
        private const val KEY_AUTHENTICATOR = "a"
        private const val KEY_AUTHENTICATORS = "b"
    }
}
