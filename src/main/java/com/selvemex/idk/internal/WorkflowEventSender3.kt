/*
 * Callback that sends the DefaultEvent account-deactivation workflow event from the given
 * fragment.
 */
package com.selvemex.idk.internal

internal class WorkflowEventSender3(private val fragment: DeactivateAccountStartFragment): () -> Unit {

    override fun invoke() = fragment.sendWorkflowEvent(AccountDeactivationEvent.DefaultEvent)
}
