package com.selvemex.idk.internal


internal class RetryClickAction2 (private val fragment: EnterOtpFragment):
    () -> Unit {

    override fun invoke() {
        with(fragment) {
            viewModel.run {
                // The code is read when the click happens, so the current input is retried.
                val otp = binding.codeInput.textInput
                // Runs the retry for the entered code in the view model's scope.
                confirmOtp(otp)

            }
        }
    }

}
