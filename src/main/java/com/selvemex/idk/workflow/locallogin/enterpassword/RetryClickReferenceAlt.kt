/*
 * Click handler that retries login with the password field's current text.
 */
package com.selvemex.idk.workflow.locallogin.enterpassword

import androidx.lifecycle.viewModelScope
import com.selvemex.idk.internal.OnLoginClickedContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RetryClickReferenceAlt(receiver: EnterPasswordFragment) : () -> Unit {
    private val receiver: EnterPasswordFragment = receiver

    // Retries the login with the password currently entered, on the IO dispatcher.
    override operator fun invoke() {
        val viewModel = this.receiver.viewModel
        val password = this.receiver.binding.passwordInput.string
        // The password is read when the click happens, so the coroutine uses the text as it was
        // then. OnLoginClickedContinuation is the coroutine body, given the view model, the
        // password and null.
        viewModel.viewModelScope.launch(Dispatchers.IO, block = OnLoginClickedContinuation(viewModel, password, null))
    }
}
