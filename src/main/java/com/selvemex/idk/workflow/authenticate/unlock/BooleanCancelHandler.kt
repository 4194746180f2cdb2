/*
 * Adapts a Boolean callback to fragment.onRetryRequested, ignoring the Boolean passed in.
 */
package com.selvemex.idk.workflow.authenticate.unlock

internal class BooleanCancelHandler(private val fragment: AuthenticatorUnlockFragment) : (Boolean) -> Unit {
    override fun invoke(pin: Boolean) {
        fragment.onRetryRequested()
    }
}
