/*
 * When invoked, sends ModalResult.IdleState as a workflow event through the given modal fragment.
 */
package com.selvemex.idk.internal

internal class WorkflowEventSender(
	private val fragment: ModalFragment
) : () -> Unit {

	override fun invoke() {
		fragment.sendWorkflowEvent(ModalResult.IdleState)
	}
}
