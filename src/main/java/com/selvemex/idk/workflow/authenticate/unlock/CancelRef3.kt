package com.selvemex.idk.workflow.authenticate.unlock

/**
 * Same as CancelRef and delegates straight to sendCancelEvent.
 */
internal class CancelRef3(private val fragment: AuthenticatorUnlockFragment) : () -> Unit {
    override fun invoke() = fragment.sendCancelEvent()
}
