package com.selvemex.idk.internal

/**
 * It resets [session] and [continuation] and clears the stored login repository.
 *
 * @property session target login state holder.
 * @property continuation result holder of the card unlock state.
 */
internal class SessionCompletionCallback(
    private val session: LoginStateHolder,
    private val continuation: ResultHolder<in WorkflowState.CardState.CardUnlockState>
) : () -> Unit {

    override fun invoke() {
        // Clears the session and result holder, then drops the shared login repository, so later
        // logins start without earlier state.
        session.resetState()
        continuation.reset()
        LoginRepositoryProvider.loginRepository = null
    }
}
