package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

internal class ResetPinAction(
    private val viewModel: PinFragment
) : () -> Unit {

    override fun invoke() {
        with(viewModel) {
            // Clears the entered digits before opening the keypad, so input starts from an empty field.
            binding.codeInput.clear()
            binding.codeInput.openInput()
        }
    }
}
