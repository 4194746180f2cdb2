package com.selvemex.idk.workflow.evidenceupload.nfcdocument

import com.selvemex.idk.internal.EvidenceNfcReviewFragment
import com.selvemex.idk.internal.FragmentTransition
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.Solution.NfcStep
import com.selvemex.idk.internal.Solution.NfcStep.NfcCancelledByUser
import com.selvemex.idk.internal.Solution.NfcStep.NfcData
import com.selvemex.idk.internal.Solution.NfcStep.NfcFailed
import com.selvemex.idk.internal.SolutionState
import com.selvemex.idk.internal.SolutionState.Initial
import com.selvemex.idk.internal.SolutionState.SuccessState
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.NfcDocumentEvent.CancelledEvent
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.NfcDocumentEvent.FailedEvent
import com.selvemex.idk.workflow.evidenceupload.nfcdocument.NfcDocumentEvent.SuccessEvent
import com.selvemex.sdk.EvidenceDocumentType

internal class NfcDocumentSolutionHandler(
    private val documentType: EvidenceDocumentType,
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<NfcStep>() {

    /**
     * Set only by subscribe. Every delivery in accept goes through checkNotNull, so an event that
     * arrives before subscribe throws IllegalStateException.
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
     * Events that are neither NfcDocumentEvent nor SolutionState are ignored.
     */
    override fun accept(event: Any) {
        when (event) {
            is NfcDocumentEvent -> {
                when (event) {
                    CancelledEvent -> checkNotNull(solutionCallback).onSolution(NfcCancelledByUser(documentType))
                    FailedEvent -> checkNotNull(solutionCallback).onSolution(NfcFailed(documentType))
                    is SuccessEvent -> {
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

            is SolutionState -> {
                when (event) {
                    // Initial rewinds the callback to await a new solution instead of delivering
                    // one.
                    Initial -> checkNotNull(solutionCallback).reset()
                    is SuccessState -> checkNotNull(solutionCallback).onSolution(NfcData(event.solution))
                }
            }
        }
    }
}
