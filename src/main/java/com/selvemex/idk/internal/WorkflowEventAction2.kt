/*
 * Callback that reports StepResult.Dismissed as a workflow event from its OTP fragment.
 */
package com.selvemex.idk.internal

internal class WorkflowEventAction2(
    private val fragment: EnterOtpFragment,
) : () -> Unit {
    override fun invoke() {
        with(fragment) { sendWorkflowEvent(StepResult.Dismissed) }
    }
}
