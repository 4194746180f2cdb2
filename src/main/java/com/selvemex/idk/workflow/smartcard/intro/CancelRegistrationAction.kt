package com.selvemex.idk.workflow.smartcard.intro

/**
 * Cancel button action of the registration error dialog.
 */
internal class CancelRegistrationAction(private val fragment: SmartCardIntroFragment) : () -> Unit {
    /**
     * Skip makes the step reset its solution callback.
     */
    override fun invoke() {
        fragment.sendWorkflowEvent(SolutionEvent.Skip)
    }
}
