package com.selvemex.idk.workflow.authenticate.unlock

/**
 * Same as CancelRef and delegates straight to onRetry.
 */
internal class CancelRef3(private val fragment: AuthenticatorUnlockFragment) : () -> Unit {
    override fun invoke() = fragment.onRetry()
}
