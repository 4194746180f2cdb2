/*
 * Drives anonymous smart card creation as a two-step sequence chosen by the event held in state.
 * When state holds Reset, createSmartCard asks the service to create the card anonymously. When it
 * holds SmartCardCreated, the same call creates the authenticator for that card instead. Nothing
 * in this class writes state, but the success callbacks are given this view model. Any other event
 * makes createSmartCard do nothing, so the caller must call it again after each step for the flow
 * to advance.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.anonymous

import androidx.lifecycle.MutableLiveData
import com.selvemex.idk.internal.AnonymousCardCreatedHandler
import com.selvemex.idk.internal.AnonymousCardReadCallback
import com.selvemex.idk.internal.SmartCardEvent
import com.selvemex.idk.internal.SmartCardRepository
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.OnSmartCardCreatedAction
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.OnSmartCardErrorAction
import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.SmartCardCreationViewModel
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.SmartCardService

/**
 * [SmartCardCreationViewModel] for anonymous workflow creation.
 */
internal class AnonymousSmartCardCreationViewModel(
    internal val smartCardPayload: SmartCardPayload,
    private val pin: String,
    private val firebaseToken: String,
    internal val smartCardService: SmartCardService,
    smartCardRepository: SmartCardRepository,
    idkLogger: IDKLogger
) : SmartCardCreationViewModel(
    smartCardRepository, idkLogger, AnonymousSmartCardCreationViewModel::class.java.name
) {

    /**
     * Starts at Reset so the first createSmartCard call begins with card creation rather than the
     * authenticator step.
     */
    val state = MutableLiveData<SmartCardEvent>().apply { value = SmartCardEvent.Reset }

    override fun createSmartCard(
        onSuccess: OnSmartCardCreatedAction,
        onFailure: OnSmartCardErrorAction
    ) {
        when (val event = state.value) {
            is SmartCardEvent.Reset -> {
                smartCardService.createSmartCardAnonymously(
                    payload = smartCardPayload,
                    firebaseToken = firebaseToken,
                    pinCode = pin,
                    success = AnonymousCardReadCallback(this, onSuccess, onFailure),
                    failure = onFailure
                )
            }

            is SmartCardEvent.SmartCardCreated -> {
                val smartCard = event.smartCard
                // The card from the SmartCardCreated event is passed along, so the authenticator
                // is created for the card made in the first step.
                smartCardService.createAuthenticatorAnonymously(
                    smartCardPayload = smartCardPayload,
                    smartCard = smartCard,
                    success = AnonymousCardCreatedHandler(this, onSuccess),
                    failure = onFailure
                )
            }

            else -> {
                // no action need to be taken for other events
            }
        }
    }
}
