/*
 * Handles a newly created smart card by first publishing it as view model state. It then either
 * hands the card to the success callback or switches the session over to that card.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.authenticated.AuthenticatedSmartCardCreationViewModel
import com.selvemex.sdk.SmartCard

internal class AuthenticatedSmartCardCreationHandler(private val viewModel: AuthenticatedSmartCardCreationViewModel) :
    (SmartCard) -> Unit {
    override fun invoke(smartCard: SmartCard) {
        viewModel.state.value = SmartCardEvent.AuthenticatorCreated(smartCard)
        // Level-4 cards finish here. Any other type ends the current session, then logs in with
        // the new card, and failures go to the failure callback.
        if (AuthenticatedSmartCardCreationViewModel.isLevel4Type(viewModel, smartCard.type)) {
            viewModel.onSuccessCallback?.invoke(smartCard)
        } else {
            viewModel.loginService.logout()
            viewModel.loginService.loginWithSmartCard(
                smartCard,
                ScheduleTimeoutAction(viewModel),
                viewModel.failureCallback
            )
        }
    }
}
