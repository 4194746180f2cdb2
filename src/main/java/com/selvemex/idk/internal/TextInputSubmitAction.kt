/*
 * Submits the confirmation code currently typed into the presenter's code input field.
 */
package com.selvemex.idk.internal

internal class TextInputSubmitAction(private val presenter: RegisterConfirmEmailFragment) : () -> Unit {

    override fun invoke() {
        presenter.submitConfirmationCode(presenter.binding.codeInput.textInput)
    }
}
