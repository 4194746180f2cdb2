package com.selvemex.idk.internal

internal class ResendEmailAction( val fragment : RegisterConfirmEmailFragment,
) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            // The resend button shows loading before the resend is launched with the "a" argument.
            binding.resendButton.startLoading()

            viewModel.resendVerificationCodeEmail(requireArguments().getRequiredString("a"))
        }
    }
}
