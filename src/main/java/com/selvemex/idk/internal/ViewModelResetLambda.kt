package com.selvemex.idk.internal

internal class ViewModelResetLambda(
    private val owner: MessagingFragment,
) : () -> Unit {
    /**
     * Clears errorShown first, then resets the view model state.
     */
    override fun invoke() {
        owner.errorShown = false
        owner.viewModel.resetState()
    }
}
