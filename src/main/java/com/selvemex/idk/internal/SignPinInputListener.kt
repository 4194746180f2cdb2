package com.selvemex.idk.internal

/**
 * Watches the sign PIN input: once the PIN has all its digits it is checked; shorter input waits.
 */
internal class SignPinInputListener(private val fragment: SignWithSmartCardFragment) : (CharSequence) -> Unit {
    override fun invoke(pin: CharSequence) {
        if (pin.length == fragment.pinInput.maxLength) {
            fragment.viewModel.sign(pin.toString())
        }
    }
}
