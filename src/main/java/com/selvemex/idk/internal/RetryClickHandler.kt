/*
 * On click, retries OTP entry on the view model's scope, so the retry is cancelled when the view
 * model is cleared.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class RetryClickHandler(
    private val receiver: EnterOtpFragment,
) : () -> Unit {
    override fun invoke() {
        val viewModel = receiver.viewModel
        // The text is read before launch, so the retry uses the input as it was at the click.
        val otp = receiver.binding.otpInput.textInput
        viewModel.viewModelScope.launch(kotlinx.coroutines.m0_2.c) {
            viewModel.retry(otp, this)
        }
    }
}
