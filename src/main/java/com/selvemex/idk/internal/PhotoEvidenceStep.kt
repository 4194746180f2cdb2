/*
 * Runs a photo-evidence step: the camera screen first, then a review screen, then a result.
 * SolutionStatus events come from the camera side, and SolutionState3 events decide whether to
 * retake, cancel or finish. subscribe must run first, because any branch that uses the callback
 * throws IllegalStateException until it is set.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.EvidenceMethod
import com.selvemex.sdk.EvidenceType

internal class PhotoEvidenceStep(
    private val evidenceType: EvidenceType,
    private val fragmentNavigator: (FragmentWithStep) -> Unit
) : SuspendingEventSource<UploadStep.Pictures>() {

    private var solutionCallback: ResumableSolutionCallback<in UploadStep.Pictures>? = null

    init {
        // Building the step with a non-PHOTO evidence type throws IllegalArgumentException.
        require(evidenceType.method == EvidenceMethod.PHOTO) {
            "$evidenceType must be PHOTO"
        }
    }

    override fun subscribe(solutionCallback: ResumableSolutionCallback<in UploadStep.Pictures>) {
        this.solutionCallback = solutionCallback

        fragmentNavigator(
            FragmentWithStep(
                EvidenceCameraFragment.newInstance(evidenceType),
                WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    override fun accept(event: Any) {
        when (event) {
            is SolutionStatus -> when (event) {
                // A pending status cancels the whole step rather than waiting.
                SolutionStatus.Pending -> solutionCallback?.onCancel()
                    ?: throw IllegalStateException("Required value was null.")
                is SolutionStatus.Success -> {
                    val solution = event.solution
                    // Passes the captured solution to the review screen, and the step result is
                    // only produced later from there.
                    fragmentNavigator(
                        FragmentWithStep(
                            EvidenceReviewFragment.newInstance(
                                evidenceType,
                                solution
                            ), WorkflowTransition.SlideFromRightTransition
                        )
                    )
                }
            }
            is SolutionState3 -> when (event) {
                // Goes back to a fresh camera screen with a backward slide, keeping the same
                // evidence type.
                SolutionState3.Idle -> fragmentNavigator(
                    FragmentWithStep(
                        EvidenceCameraFragment.newInstance(evidenceType),
                        WorkflowTransition.SlideFromLeftTransition
                    )
                )
                SolutionState3.Dismissed -> {
                    solutionCallback?.onCancel()
                        ?: throw IllegalStateException("Required value was null.")
                }
                is SolutionState3.Success -> {
                    // Forwards the review screen's solution as the step's result.
                    solutionCallback?.onSolution(event.solution)
                        ?: throw IllegalStateException("Required value was null.")
                }
            }
        }
    }
}
