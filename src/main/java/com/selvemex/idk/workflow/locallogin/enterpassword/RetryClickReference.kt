package com.selvemex.idk.workflow.locallogin.enterpassword


/**
 * Holds the fragment, not its password text, so each call reads the current input and view model
 * afresh.
 */
internal class RetryClickReference(receiver: EnterPasswordFragment) : () -> Unit {
    private val receiver: EnterPasswordFragment = receiver

    // Retries the login with the password currently entered, on the IO dispatcher.
    override operator fun invoke() {
        val viewModel = this.receiver.viewModel
        // Read at click time, so a retry uses what the field holds now, not the failed attempt's
        // text.
        val password = this.receiver.binding.inputLayout.getString()
        viewModel.onLoginClicked(password)
    }
}
