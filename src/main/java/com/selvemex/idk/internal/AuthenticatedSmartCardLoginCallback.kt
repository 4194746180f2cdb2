/*
 * Login callback that ignores the LoginState value: it resets the view model's state to
 * SmartCardEvent.Idle, then hands the payload's smart card to onSuccessCallback when that callback
 * is set.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.authenticated.AuthenticatedSmartCardCreationViewModel
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.NotificationAction

internal class AuthenticatedSmartCardLoginCallback(
    private val viewModel: AuthenticatedSmartCardCreationViewModel,
    private val card: NotificationAction.LoginSmartCard
) : (LoginState) -> Unit {
    override fun invoke(it: LoginState) {
        viewModel.state.value = SmartCardEvent.Idle
        viewModel.onSuccessCallback?.invoke(card.smartCardLoginPayload.smartCard)
    }
}
