/*
 * On an anonymous card's creation, posts an AuthenticatorCreated event to the view model state,
 * then passes the card to the callback.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.anonymous.AnonymousSmartCardCreationViewModel
import com.selvemex.sdk.SmartCard

internal class AnonymousCardCreatedHandler(
    private val viewModel: AnonymousSmartCardCreationViewModel,
    private val callback: (SmartCard) -> Unit
) : (SmartCard) -> Unit {
    override fun invoke(card: SmartCard) {
        viewModel.state.value = SmartCardEvent.AuthenticatorCreated(card)
        callback(card)
    }
}
