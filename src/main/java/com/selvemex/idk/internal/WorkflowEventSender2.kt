package com.selvemex.idk.internal

/**
 * Each call sends EvidenceUploadUnsupportedEvent.Dismiss through the fragment.
 */
internal class WorkflowEventSender2(private val fragment: EvidenceUploadUnsupportedFragment) : () -> Unit {
    override fun invoke() {
        fragment.sendWorkflowEvent(EvidenceUploadUnsupportedEvent.Dismiss)
    }
}
