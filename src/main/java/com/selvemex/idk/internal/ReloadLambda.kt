package com.selvemex.idk.internal

/**
 * Reload action that moves the state of the fragment's view model on.
 */
internal class ReloadLambda(
    private val fragment: EnterTotpFragment
) : () -> Unit {

    override fun invoke() = fragment.viewModel.controller.stateMachine.transition(
        ErrorInfo.Cleared,
        ErrorInfo.Reloading
    )
}
