package com.selvemex.idk.workflow.authenticate.unlock

/**
 * Called when login starts. Each call posts another timeout, and removeCallbacks clears every
 * pending copy.
 */
internal class StartLoadingAction(private val viewModel: AuthenticatorUnlockViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loading.value = true
        viewModel.state.value   = UnlockState.Loading
        // Times out unless a login notification arrives within 25 seconds.
        viewModel.handler.postDelayed(viewModel.timeoutRunnable, 25_000L)
    }
}
