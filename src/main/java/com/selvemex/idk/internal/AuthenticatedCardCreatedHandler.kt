/*
 * Posts a SmartCardCreated event for a newly created card, then has the view model's smart card
 * service create its authenticator, with failures going to the view model's callback.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.authenticated.AuthenticatedSmartCardCreationViewModel
import com.selvemex.sdk.SmartCard

internal class AuthenticatedCardCreatedHandler(
    private val viewModel: AuthenticatedSmartCardCreationViewModel
) : (SmartCard) -> Unit {

    override fun invoke(card: SmartCard) {
        viewModel.run {
            state.value = SmartCardEvent.SmartCardCreated(card)

            smartCardService.createAuthenticator(
                card,
                AuthenticatedSmartCardCreationHandler(viewModel),
                failureCallback
            )
        }
    }
}
