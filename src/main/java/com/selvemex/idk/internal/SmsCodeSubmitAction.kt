/*
 * Callback that passes the owner fragment's code input text to its view model for SMS code
 * validation.
 */
package com.selvemex.idk.internal

internal class SmsCodeSubmitAction(private val owner: EnterSmsFragment) : () -> Unit {
    override fun invoke() {
        with(owner) {
            viewModel.onValidateSmsCode(binding.codeInput.textInput)
        }
    }
}
