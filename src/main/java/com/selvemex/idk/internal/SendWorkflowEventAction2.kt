/*
 * Sends AccountDeletionAction.NoPayloadAction as a workflow event through the screen holder.
 */
package com.selvemex.idk.internal

internal class SendWorkflowEventAction2(
    private val fragment: ScreenHolder
): Function0<Unit> {

    override fun invoke() = fragment.sendWorkflowEvent(AccountDeletionAction.NoPayloadAction)
}
