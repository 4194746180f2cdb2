package com.selvemex.idk.internal

/**
 * Each call sends SmartCardAction2.DefaultSmartCardAction.INSTANCE through the fragment.
 */
internal class WorkflowEventSender2(private val fragment: EvidenceUploadUnsupportedFragment) : () -> Unit {
    override fun invoke() {
        fragment.sendWorkflowEvent(SmartCardAction2.DefaultSmartCardAction.INSTANCE)
    }
}
