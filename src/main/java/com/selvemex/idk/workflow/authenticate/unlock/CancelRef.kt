package com.selvemex.idk.workflow.authenticate.unlock

/**
 * Takes no arguments and leaves cancelling entirely to the fragment's onRetry.
 */
internal class CancelRef(private val fragment: AuthenticatorUnlockFragment) : () -> Unit {
    override fun invoke() = fragment.onRetry()
}
