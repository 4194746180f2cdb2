/*
 * When invoked, shows loading on the smart card item and submits the typed PIN with the pending
 * card's login payload, routing results to the unlock handlers.
 */
package com.selvemex.idk.internal

internal class PinSubmitAction(private val owner: AuthenticatorUnlockFragment) : Function0<Unit> {
    override fun invoke() {
        owner.binding.smartCardItem.startLoading()
        val viewModel = owner.viewModel
        val pin = owner.binding.numericInput.textInput
        // checkNotNull throws IllegalStateException when no card is pending.
        viewModel.loginService.validateLoginWithSmartCard(
            pin,
            checkNotNull(viewModel.pendingCard).smartCardLoginPayload,
            UnlockLoginStateHandler(viewModel),
            AuthenticatorUnlockErrorHandler(viewModel)
        )
    }
}
