package com.selvemex.idk.workflow.smartcard.intro

/**
 * Cancel button action of the different-user dialog.
 */
internal class CancelDifferentUserAction(private val fragment: SmartCardIntroFragment) : () -> Unit {
    /**
     * Skip makes the step reset its solution callback.
     */
    override fun invoke() {
        fragment.sendWorkflowEvent(SolutionEvent.Skip)
    }
}
