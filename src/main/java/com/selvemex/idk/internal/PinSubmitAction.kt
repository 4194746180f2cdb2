package com.selvemex.idk.internal

internal class PinSubmitAction(private val owner: AuthenticatorUnlockFragment) : Function0<Unit> {
    override fun invoke() {
        // Loading is shown before validation starts. The PIN is read from the input when the
        // action runs.
        owner.binding.submitButton.startLoading()
        val viewModel = owner.viewModel
        val pin = owner.binding.pinInput.textInput
        viewModel.loginService.validateLoginWithSmartCard(
            pin,
            viewModel.loginAction.smartCardLoginPayload,
            UnlockLoginStateHandler(viewModel),
            AuthenticatorUnlockErrorHandler(viewModel)
        )
    }
}
