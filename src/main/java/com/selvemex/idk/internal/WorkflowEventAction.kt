package com.selvemex.idk.internal

/**
 * Sends the cancel event through the TOTP entry fragment.
 */
internal class WorkflowEventAction(
    private val owner: EnterTotpFragment,
) : () -> Unit {
    /**
     * Always sends Cancelled; no other TOTP event goes through here.
     */
    override fun invoke() {
        owner.sendWorkflowEvent(LocalLoginResult.Cancelled)
    }
}
