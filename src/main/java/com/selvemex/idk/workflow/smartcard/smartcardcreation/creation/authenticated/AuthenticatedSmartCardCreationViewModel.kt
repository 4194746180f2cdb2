/*
 * Runs authenticated smart card creation as steps picked by the event held in state: create the
 * card, create its authenticator, then log in with it and wait for a login notification.
 * createSmartCard stores the success and failure callbacks first, then starts only the step that
 * matches state.value, so it must be called again for each step. A main-thread handler and
 * timeoutRunnable post a timeout failure to uiState. SmartCardNotificationManager removes that
 * runnable and records callbackId when the login notification arrives.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.authenticated

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.internal.AuthenticatedCardCreatedHandler
import com.selvemex.idk.internal.AuthenticatedCardFailureCallback
import com.selvemex.idk.internal.AuthenticatedSmartCardCreationHandler
import com.selvemex.idk.internal.ScheduleTimeoutAction
import com.selvemex.idk.internal.SmartCardEvent
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.CreationState
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.OnSmartCardCreatedAction
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.OnSmartCardErrorAction
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.SmartCardCreationViewModel
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginService
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardService

/**
 * [SmartCardCreationViewModel] for authenticated workflow creation.
 */
internal class AuthenticatedSmartCardCreationViewModel(
    internal val pin: String,
    private val firebaseToken: String,
    val broadcastManager: LocalBroadcastManager,
    val loginService: LoginService,
    val smartCardService: SmartCardService,
    smartCardRepository: SmartCardRepository,
    idkLogger: IDKLogger
) : SmartCardCreationViewModel(
    smartCardRepository, idkLogger, AuthenticatedSmartCardCreationViewModel::class.java.name
) {

    /**
     * Begins at Reset, so the first createSmartCard call creates the card.
     */
    val state = MutableLiveData<SmartCardEvent>().apply { value = SmartCardEvent.Reset }

    var onSuccessCallback: ((SmartCard) -> Unit)? = null
    /**
     * Set on every createSmartCard call; reading it before the first call throws, and
     * SmartCardNotificationManager also reads it.
     */
    lateinit var failureCallback: (SelvemexSDKError) -> Unit

    /**
     * Bound to the main looper, so timeoutRunnable runs on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    val timeoutRunnable = Runnable { onTimeout() }
    var callbackId: String? = null

    private fun onTimeout() {
        // postValue hands the failure to the main thread asynchronously, so observers of uiState
        // see a SmartCardFailure whose message is Timeout.
        uiState.postValue(
            CreationState.SmartCardFailure(
                SelvemexSDKError.InternalError(message = "Timeout")
            )
        )
    }

    override fun createSmartCard(onSuccess: OnSmartCardCreatedAction, onFailure: OnSmartCardErrorAction) {
        // Stored before the dispatch so the handlers that receive this view model, and later
        // steps, use the callbacks of the latest call.
        this.onSuccessCallback = onSuccess
        this.failureCallback = onFailure

        when (val event = state.value) {
            is SmartCardEvent.Reset -> {
                smartCardService.createSmartCard(
                    firebaseToken = firebaseToken,
                    pinCode = pin,
                    success = AuthenticatedCardCreatedHandler(this),
                    failure = AuthenticatedCardFailureCallback(this)
                )
            }

            is SmartCardEvent.SmartCardCreated -> {
                val smartCard = event.smartCard
                // Failure here goes straight to the caller's callback, unlike the first step,
                // which wraps it in AuthenticatedCardFailureCallback.
                smartCardService.createAuthenticator(
                    smartCard = smartCard,
                    success = AuthenticatedSmartCardCreationHandler(this),
                    failure = failureCallback
                )
            }

            is SmartCardEvent.AuthenticatorCreated -> {
                val smartCard = event.smartCard
                loginService.logout()
                loginService.loginWithSmartCard(
                    smartCard,
                    ScheduleTimeoutAction(this@AuthenticatedSmartCardCreationViewModel),
                    failureCallback
                )
            }

            SmartCardEvent.Idle -> {
                // waiting for the login notification, nothing to do here
            }

            else -> {
                // no action need to be taken for other events
            }
        }
    }

    companion object {
        @JvmStatic
        fun isLevel4Type(model: AuthenticatedSmartCardCreationViewModel, type: SmartCard.Type): Boolean {
            // True only for the three level-4 card types; any other type gives false.
            return type == SmartCard.Type.BUSINESS_LEVEL_4
                    || type == SmartCard.Type.PERSONAL_LEVEL_4
                    || type == SmartCard.Type.PROFESSIONAL_LEVEL_4
        }
    }
}
