/*
 * Sends UploadEvent.Dismissed to the fragment's workflow when invoked as a back action.
 */
package com.selvemex.idk.workflow.evidenceupload.upload

internal class BackEventSender(private val fragment: EvidenceUploadCompletionFragment) : () -> Unit {
    override fun invoke() {
        fragment.sendWorkflowEvent(UploadEvent.Dismissed)
    }
}
