/*
 * Reacts to a smart card read during anonymous smart card creation. It first sets the view model's
 * state to SmartCardCreated for that card, then asks the view model's smart card service to create
 * an authenticator anonymously from the stored payload and the card.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.anonymous.AnonymousSmartCardCreationViewModel
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard

internal class AnonymousCardReadCallback(
    private val viewModel: AnonymousSmartCardCreationViewModel,
    private val onSuccess: (SmartCard) -> Unit,
    private val onFailure: (SelvemexSDKError) -> Unit,
) : (SmartCard) -> Unit {
    override fun invoke(card: SmartCard) {
        viewModel.state.value = SmartCardEvent.SmartCardCreated(card)
        // Success is routed through AnonymousCardCreatedHandler together with onSuccess, while
        // errors reach onFailure unchanged.
        viewModel.smartCardService.createAuthenticatorAnonymously(
            viewModel.smartCardPayload,
            card,
            AnonymousCardCreatedHandler(viewModel, onSuccess),
            onFailure,
        )
    }
}
