/*
 * When invoked, sends the default account deactivation event through the host fragment.
 */
package com.selvemex.idk.internal

internal class SendWorkflowEventAction5(private val host: DeactivateAccountStartFragment) : () -> Unit {
    override fun invoke() {
        host.sendWorkflowEvent(AccountDeactivationEvent.DefaultEvent)
    }
}
