/*
 * Rechecks the TOTP by passing the binding's current input text to checkTotp.
 */
package com.selvemex.idk.internal

internal class RetryClickReference(private val fragment: EnterTotpFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.checkTotp(fragment.requireBinding().totpInput.getTextInput())
    }
}
