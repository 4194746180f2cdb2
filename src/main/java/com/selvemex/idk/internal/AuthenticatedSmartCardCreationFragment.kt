/*
 * Drives the authenticated smart-card creation screen. Arguments are read as a parcelable
 * SmartCardCreationInfo, and the view model is built from them plus SDK services, stored in the
 * owner supplied through ParentFragmentProvider. Each exit path (success, back or reset) first
 * reports to the caller through MessagingManager when the view model has a callbackId, then emits
 * a VerificationResult workflow event. A notification manager for LoginSmartCard actions is
 * created once the view exists and listens only between onResume and onPause.
 */
package com.selvemex.idk.internal

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.idk.utils.BaseBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.SmartCardCreationFragment
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.authenticated.SmartCardNotificationManager
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.authenticated.AuthenticatedSmartCardCreationViewModel
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.NotificationAction

internal class AuthenticatedSmartCardCreationFragment : SmartCardCreationFragment() {

    // The fragment itself is the store owner; the factory builds the view model from the arguments.
    private val viewModelDelegate: Lazy<AuthenticatedSmartCardCreationViewModel> = run {
        // Runs only when the owner's store holds no view model of this class yet; it reads args
        // and requireContext, so the fragment must be attached with arguments set by then.
        val factoryProducer = ViewModelProviderFactory {
            val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
            AuthenticatedSmartCardCreationViewModel(
                pin = args.pin,
                firebaseToken = args.firebaseToken,
                broadcastManager = broadcastManager,
                loginService = SelvemexSDK.getInstance().loginService,
                smartCardService = SelvemexSDK.getInstance().smartCardService,
                smartCardRepository = RepositoriesInjector.getInstance().profileRepository,
                idkLogger = ServicesInjector.lock.getInstance().logger
            )
        }
        // Resolved once, on first use of the view model; the extras lambda casts the owner to
        // Fragment, so the provider must yield a Fragment or that cast throws.
        val owner = lazy(LazyThreadSafetyMode.NONE, ViewModelStoreOwnerProvider(ParentFragmentProvider(this)))
        createViewModelLazy(
            AuthenticatedSmartCardCreationViewModel::class,
            { owner.value.viewModelStore },
            { (owner.value as Fragment).defaultViewModelCreationExtras },
            factoryProducer
        )
    }

    /**
     * Re-read from the arguments bundle on each access; API 33 and later use the typed
     * getParcelable, older levels the untyped one, and a missing entry makes checkNotNull throw
     * IllegalStateException.
     */
    override val args: SmartCardCreationInfo
        get() {
            val bundle = requireArguments()
            val parcelable = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("\u2764\ufe0f", SmartCardCreationInfo::class.java)
            } else {
                bundle.getParcelable<SmartCardCreationInfo>("\u2764\ufe0f")
            }
            return checkNotNull(parcelable)
        }

    /**
     * The caller is told of success before the workflow event; with no callbackId only the event
     * is sent.
     */
    override fun navigateToNext(solution: IntroEvent.SmartCardCreated) {
        val viewModel = viewModel
        viewModel.callbackId?.let { callbackId ->
            MessagingManager.sendSuccess(viewModel.broadcastManager, callbackId, SelvemexIDKResponse.Empty)
        }
        sendWorkflowEvent(VerificationResult.Success(solution))
    }

    override fun navigateBack() {
        val viewModel = viewModel
        viewModel.callbackId?.let { callbackId ->
            MessagingManager.sendError(viewModel.broadcastManager, callbackId, SelvemexIDKError.FlowCancelled)
        }
        sendWorkflowEvent(VerificationResult.Initial)
    }

    /**
     * Sends the same FlowCancelled error as navigateBack but moves the workflow to Unsolved rather
     * than Initial.
     */
    override fun resetScreen() {
        val viewModel = viewModel
        viewModel.callbackId?.let { callbackId ->
            MessagingManager.sendError(viewModel.broadcastManager, callbackId, SelvemexIDKError.FlowCancelled)
        }
        sendWorkflowEvent(VerificationResult.Unsolved)
    }

    override val viewModel: AuthenticatedSmartCardCreationViewModel
        get() = viewModelDelegate.value

    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pushNotificationManager: BaseBroadcastManager<*>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        pushNotificationManager = SmartCardNotificationManager(
            this,
            context,
            arrayOf<Class<out NotificationAction>>(NotificationAction.LoginSmartCard::class.java),
        )
    }

    override fun onResume() {
        super.onResume()
        pushNotificationManager.register()
    }

    override fun onPause() {
        super.onPause()
        pushNotificationManager.unregister()
    }
}
