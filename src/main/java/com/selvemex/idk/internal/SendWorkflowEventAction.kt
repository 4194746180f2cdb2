/*
 * Each invocation sends SolutionState5.Failed through the owner's sendWorkflowEvent.
 */
package com.selvemex.idk.internal

internal class SendWorkflowEventAction(
    private val owner: EnterSmsFragment,
) : () -> Unit
{
    override fun invoke() {
        owner.sendWorkflowEvent(SolutionState5.Failed)
    }
}
