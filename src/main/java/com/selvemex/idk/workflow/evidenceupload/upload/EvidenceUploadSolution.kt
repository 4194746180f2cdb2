/*
 * Connects the evidence upload screen to the workflow. When subscribed, it keeps the callback and
 * shows the completion fragment. Incoming upload events are then routed to that callback: a
 * success delivers its solution, and a dismissal resets the step.
 */
package com.selvemex.idk.workflow.evidenceupload.upload

import com.selvemex.idk.internal.EvidenceUploadContext
import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.internal.UploadStep
import com.selvemex.idk.workflow.WorkflowTransition

internal class EvidenceUploadSolution(
    private val evidenceUploadContext: EvidenceUploadContext,
    private val fragmentNavigator: (FragmentWithStep) -> Unit
) : SuspendingEventSource<UploadStep.Initial>() {

    /**
     * Stays null until subscribe runs; accept calls requireNotNull on it, so an UploadEvent
     * arriving before subscription throws IllegalArgumentException.
     */
    private var callback: ResumableSolutionCallback<in UploadStep.Initial>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<in UploadStep.Initial>) {
        // The callback is stored before navigating, so that events sent by the new fragment find
        // it set.
        callback = solutionCallback

        fragmentNavigator(
            FragmentWithStep(
                EvidenceUploadCompletionFragment.newInstance(evidenceUploadContext),
                WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    override fun accept(event: Any) {
        // Events that are not an UploadEvent cast to null and fall through to the ignored else
        // branch.
        when (val uploadEvent = event as? UploadEvent) {
            is UploadEvent.Success -> requireNotNull(callback).onSolution(uploadEvent.solution)
            UploadEvent.Dismissed -> requireNotNull(callback).reset()
            else -> Unit
        }
    }
}
