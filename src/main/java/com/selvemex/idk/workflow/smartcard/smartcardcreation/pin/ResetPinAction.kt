package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

internal class ResetPinAction(
    private val viewModel: PinFragment
) : () -> Unit {

    override fun invoke() {
        with(viewModel) {
            // Clears the entered digits before focusing, so focus lands on an empty input.
            binding.codeInput.clear()
            binding.codeInput.focusInput()
        }
    }
}
