package com.selvemex.idk.internal

internal class ResendEmailAction( val fragment : RegisterConfirmEmailFragment,
) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            // The SMS button shows loading before the resend is launched with the "a" argument.
            binding.smsButton.startLoading()

            getViewModel().launchResendCode(requireArguments().getRequiredString("a"))
        }
    }
}
