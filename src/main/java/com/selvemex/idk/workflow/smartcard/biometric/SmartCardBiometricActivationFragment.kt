/*
 * Runs the screen where the user chooses whether to turn on biometric authentication for a smart
 * card. Tapping enable asks the user service to start enabling, then waits up to the view model's
 * timeout for an SDK notification. A MessagingManager receives that notification, stores its
 * callback id and finishes enabling with the PIN and the payload. Results come back as EnableState
 * and CheckState LiveData values, which the view observes to stop loading, show errors or move on.
 * handleEvent answers any stored callback by local broadcast and then passes the event to the
 * workflow.
 */
package com.selvemex.idk.workflow.smartcard.biometric

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.R
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.ActivationBinding
import com.selvemex.idk.internal.CancelableFragment
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.idk.internal.flowViewModel
import com.selvemex.idk.internal.getActionbar
import com.selvemex.idk.internal.getRequiredString
import com.selvemex.idk.internal.showErrorDialog
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction
import dialog.MessageDialog

internal class SmartCardBiometricActivationFragment : CancelableFragment<SmartCardBiometricActivationViewModel>(R.layout.idk_fragment_smartcard_biometric_activation) {

    /**
     * Cancelling sends a FlowCancelled failure to the stored callback id, if there is one, then
     * forwards Cancelled to the workflow.
     */
    override val onConfirm: () -> Unit = {
        handleEvent(FragmentEvent.Cancelled)
    }
    override val condition: () -> Boolean = {
        false
    }

    override val viewModel: SmartCardBiometricActivationViewModel
            by flowViewModel({
                // The factory builds the view model from the arguments: key a holds the required
                // PIN and key b the smart card. The timeout is 25,000 ms, which is 25 seconds.
                val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
                val idkLogger = ServicesInjector.lock.getInstance().logger
                SmartCardBiometricActivationViewModel(
                    smartCard = getSmartCard(this),
                    pin = requireArguments().getRequiredString("a"),
                    broadcastManager = broadcastManager,
                    userService = SelvemexSDK.getInstance().userService,
                    timeoutMillis = 25_000,
                    idkLogger = idkLogger,
                    breadcrumbsLoggingViewModel = BreadcrumbsLoggingViewModel(
                        idkLogger,
                        SmartCardBiometricActivationViewModel::class.java.name
                    )
                )
            })

    private val bindingHolder = ViewBindingHolder<ActivationBinding>()

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the notification receiver lives only
     * as long as the view.
     */
    private var messagingManager: MessagingManager<NotificationAction>? = null

    private val binding: ActivationBinding
        get() = bindingHolder.get()

    override fun onDestroyView() {
        // Unregistering before super ends notification handling for this view; a new manager is
        // registered when the view is created again.
        messagingManager?.unregister()
        messagingManager = null
        super.onDestroyView()
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnDestroyView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The lifecycle event reaches the breadcrumbs logger before the base class runs; the
        // binding is initialised before any use of binding below.
        viewModel.dispatchLifecycleEvent(LifecycleEvent.OnCreateView)
        super.onViewCreated(view, savedInstanceState)
        bindingHolder.init { ActivationBinding.bind(view) }

        getActionbar()?.apply {
            title = getString(R.string.register_biometrics_android_navigation_title)
            setEndAction1(
                DDYActionBarAction(FontIcon("times-regular")) {
                    showDefaultConfirmDialog()
                },
                null
            )
        }

        // Listens only for the enable notification class, and registers at once through apply, so
        // it is listening before any tap on enable can start the request.
        messagingManager = object : MessagingManager<NotificationAction>(requireContext(), NotificationAction.EnableSmartCardBiometricAuthentication::class.java) {
            override fun handleNotificationAction(
                notificationAction: NotificationAction,
                callbackId: String
            ) {
                // The cast relies on the manager delivering only the class passed to its
                // constructor; any other action type would throw ClassCastException.
                notificationAction as NotificationAction.EnableSmartCardBiometricAuthentication
                // Cancelling the timeout first keeps the ServiceUnavailable error from firing
                // after the notification has arrived.
                viewModel.timeoutHandler.removeCallbacks(viewModel.timeoutRunnable)
                // Stored so handleEvent can later answer this callback with success or a
                // FlowCancelled failure.
                viewModel.callbackId = callbackId
                viewModel.userService.enableBiometricAuthentication(
                    viewModel.pin,
                    notificationAction.smartCardEnableBiometricsPayload,
                    this@SmartCardBiometricActivationFragment,
                    {
                        // postValue accepts the callback on any thread; the checkState observer
                        // then stops loading and moves on.
                        viewModel.checkState.postValue(CheckState.Succeeded)
                    },
                    { error ->
                        // InvalidInput means biometrics can't be turned on; the flow goes on without them.
                        viewModel.checkState.postValue(if (error is SelvemexSDKError.InvalidInput) CheckState.Unavailable else CheckState.SDKError(error))
                    }
                )
                // Unregistering after the first notification means this screen ignores any later
                // ones.
                unregister()
            }

            // If messaging fails, the step still counts as success and the flow continues without
            // biometrics; with no callback id stored, handleEvent only forwards the event.
            override fun onFailure(error: SelvemexIDKError) {
                binding.registerBiometricsEnableListItem.stopLoading()
                handleEvent(
                    FragmentEvent.Success()
                )
                unregister()
            }
        }.apply { register() }

        with(viewModel) {
            binding.registerBiometricsEnableListItem.setOnClickListener {
                // Disabling the other choice keeps the user from skipping while the enable request
                // is in flight.
                binding.registerBiometricsDontEnableListItem.isEnabled = false
                // Setting value directly works because a click runs on the main thread; the
                // observer then starts the loading indicator.
                enableState.value = EnableState.Loading

                // Only a successful start arms the timeout. With timeoutMillis at 25,000, a
                // notification that has not come within 25 s leads to a ServiceUnavailable error
                // in enableState. A failed start goes to enableState directly.
                userService.startEnablingBiometricAuthenticationForSmartCard(
                    smartCard,
                    {
                        // Fails with a timeout when the SDK notification doesn't arrive in time
                        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis)
                    },
                    { error ->
                        enableState.postValue(EnableState.SDKError(error))
                    },
                )
            }
            // Observers use viewLifecycleOwner, so they detach with the view; LiveData replays its
            // latest value to the observer of the next view.
            enableState.observe(viewLifecycleOwner) {
                when (it) {
                    EnableState.Loading -> {
                        binding.registerBiometricsEnableListItem.startLoading()
                    }
                    is EnableState.SDKError -> {
                        binding.registerBiometricsEnableListItem.stopLoading()
                        // Only the dialog's second callback does anything: it forwards an event to
                        // the workflow.
                        showErrorDialog(it.error, {}) {
                            sendWorkflowEvent(it)
                        }
                    }
                }
            }
            checkState.observe(viewLifecycleOwner) {
                // Every check result ends loading before its case is handled.
                binding.registerBiometricsEnableListItem.stopLoading()
                when (it) {
                    CheckState.Succeeded -> {
                        this@SmartCardBiometricActivationFragment.handleEvent(
                            FragmentEvent.Success()
                        )
                    }
                    is CheckState.SDKError -> {
                        showErrorDialog(it.error, {}) {
                            sendWorkflowEvent(it)
                        }
                    }
                    CheckState.Unavailable -> {
                        // Unavailable shows an explanation dialog, and only its OK button moves
                        // the flow on.
                        MessageDialog(
                            context = requireContext(),
                            title = getString(R.string.register_biometrics_android_biometric_enable_error_title),
                            icon = FontIcon("fingerprint-slash"),
                            message = getString(R.string.register_biometrics_android_biometric_enable_error_message),
                            buttons = listOf(
                                MessageDialog.DialogButton(
                                    label = getString(R.string.common_ok),
                                    style = MessageDialog.ButtonStyle.PRIMARY
                                ) {
                                    // Biometrics can't be enabled, continue the flow without them
                                    this@SmartCardBiometricActivationFragment.handleEvent(
                                        FragmentEvent.Success()
                                    )
                                }
                            )
                        ).show()
                    }
                }
            }
        }

        // Skipping sends success without enabling. If no notification was received, callbackId is
        // null and only the workflow event goes out.
        binding.registerBiometricsDontEnableListItem.setOnClickListener {
            binding.registerBiometricsDontEnableListItem.startLoading()

            handleEvent(FragmentEvent.Success())
        }
    }

    /**
     * Replies to the pending SDK callback, if any, before passing the event on. Example: a Success
     * after an id was stored sends one Intent with that id as its action and
     * SelvemexIDKResponse.Empty under SUCCESS_KEY, then the workflow event.
     */
    internal fun handleEvent(action: FragmentEvent) {
        when (action) {
            FragmentEvent.Cancelled -> {
                viewModel.callbackId?.also {
                    MessagingManager.FailureBroadcaster.sendFailure(
                        viewModel.broadcastManager,
                        it,
                        SelvemexIDKError.FlowCancelled
                    )
                }
            }
            is FragmentEvent.Success -> {
                viewModel.callbackId?.also {
                    // require throws IllegalArgumentException when the id lacks the fixed prefix;
                    // in that case neither the broadcast nor the workflow event is sent.
                    require(it.startsWith("\ud83d\udce1"))
                    // The callback id serves as the intent action, so only receivers registered
                    // for that action get the reply.
                    val intent = Intent(it).putExtra("SUCCESS_KEY", SelvemexIDKResponse.Empty)
                    viewModel.broadcastManager.sendBroadcast(intent)
                }
            }
        }
        sendWorkflowEvent(action)
    }

    companion object {

        /**
         * Reads the smart card parcelable under key b with the type-safe overload on API 33 and
         * later, and the deprecated one before that; checkNotNull throws IllegalStateException if
         * it is missing.
         */
        private fun getSmartCard(fragment: SmartCardBiometricActivationFragment): SmartCard =
            checkNotNull(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    fragment.requireArguments().getParcelable("b", SmartCard::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    fragment.requireArguments().getParcelable<SmartCard>("b")
                }
            )
    }
}
