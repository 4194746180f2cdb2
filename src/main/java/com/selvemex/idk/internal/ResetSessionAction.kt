/*
 * Resets the login state and pending result, then clears the shared login repository reference.
 */
package com.selvemex.idk.internal

internal class ResetSessionAction(
    private val session: LoginStateHolder,
    private val continuation: ResultHolder<in WorkflowState.CardState>
) : () -> Unit {

    override fun invoke() {
        session.resetState()
        continuation.reset()

        LoginRepositoryProvider.loginRepository = null
    }
}
