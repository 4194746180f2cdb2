/*
 * Restarts the flow's solution collection with its stored result callback, sliding in from the
 * left; throws if that callback is null.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

internal class InvokeFlowAction(
    private val flow: SignWithSmartCardState
) : () -> Unit {
  override fun invoke() {
    flow.collectSolutions(
        requireNotNull(flow.resultCallback),
        WorkflowTransition.SlideFromLeftTransition
    )
  }
}
