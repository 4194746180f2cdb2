/*
 * Sends an idle solve outcome as a workflow event from the fragment.
 */
package com.selvemex.idk.internal

internal class ViewModelEventSender(private val fragment: SignRequestApproveFragment) : () -> Unit {
  override fun invoke() {
    fragment.sendWorkflowEvent(SolveOutcome.Idle)
  }
}
