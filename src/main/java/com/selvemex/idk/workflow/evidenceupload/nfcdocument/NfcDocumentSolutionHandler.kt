/*
 * Runs the NFC step of an evidence upload as an event source that yields NfcStep results.
 * subscribe stores the callback and navigates to the NFC reading fragment. Events from that
 * fragment either finish the step as cancelled or failed or, on success, move on to a review
 * fragment. Events from the review fragment then either deliver the read document as the step's
 * solution or reset the callback. subscribe must run before accept, because accept needs a stored
 * callback.
 */
package com.selvemex.idk.workflow.evidenceupload.nfcdocument

import com.selvemex.idk.internal.EvidenceNfcReviewFragment
import com.selvemex.idk.internal.FragmentTransition
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.NfcDocumentReviewEvent
import com.selvemex.idk.internal.UploadStep.NfcStep
import com.selvemex.idk.internal.UploadStep.NfcStep.NFCCancelledByUser
import com.selvemex.idk.internal.UploadStep.NfcStep.NFCData
import com.selvemex.idk.internal.UploadStep.NfcStep.NFCFailed
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.NfcDocumentEvent.CancelledEvent
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.NfcDocumentEvent.FailedEvent
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.NfcDocumentEvent.Success
import com.selvemex.sdk.EvidenceDocumentType

internal class NfcDocumentSolutionHandler(
    private val documentType: EvidenceDocumentType,
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<NfcStep>() {

    /**
     * Set by subscribe and null until then. Each branch of accept that uses it throws
     * IllegalStateException through checkNotNull while it is still null.
     */
    private var solutionCallback: ResumableSolutionCallback<NfcStep>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<NfcStep>) {
        this.solutionCallback = solutionCallback

        val fragment = EvidenceNfcDocumentFragment.newInstance(
            documentType = documentType
        )
        fragmentNavigator(
            FragmentTransition(
                fragment = fragment,
                animation = WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    /**
     * Events that are neither NfcDocumentEvent nor NfcDocumentReviewEvent are ignored.
     */
    override fun accept(event: Any) {
        when (event) {
            is NfcDocumentEvent -> {
                when (event) {
                    // Cancelled and failed reads both finish the step with only the document type
                    // and carry no document.
                    CancelledEvent -> checkNotNull(solutionCallback).onSolution(NFCCancelledByUser(documentType))
                    FailedEvent -> checkNotNull(solutionCallback).onSolution(NFCFailed(documentType))
                    is Success -> {
                        // A successful read does not finish the step yet. The document goes to the
                        // review screen, and only a later Confirm delivers it as NFCData.
                        val fragment = EvidenceNfcReviewFragment.newInstance(
                            documentType = documentType,
                            nfcDocument = event.solution
                        )
                        fragmentNavigator(
                            FragmentTransition(
                                fragment = fragment,
                                animation = WorkflowTransition.SlideFromRightTransition
                            )
                        )
                    }
                }
            }

            is NfcDocumentReviewEvent -> {
                when (event) {
                    // Back resets the callback instead of delivering a solution.
                    NfcDocumentReviewEvent.Back -> checkNotNull(solutionCallback).reset()
                    is NfcDocumentReviewEvent.Confirm -> checkNotNull(solutionCallback).onSolution(NFCData(event.nfcDocument))
                }
            }
        }
    }
}
