/*
 * Shows the evidence-upload-unsupported screen and ends only by cancelling when the default
 * smart-card action arrives. Every other event is ignored. Because the callback is lateinit,
 * accept before subscribe throws UninitializedPropertyAccessException.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

internal class ShowFragmentStep(private val fragmentNavigator: (FragmentWithStep) -> Unit) :
    SuspendingEventSource<Solution>() {

    private lateinit var solutionCallback: ResumableSolutionCallback<in Solution>

    override fun subscribe(solutionCallback: ResumableSolutionCallback<in Solution>) {
        this.solutionCallback = solutionCallback

        val evidenceUploadUnsupportedFragment = EvidenceUploadUnsupportedFragment()

        fragmentNavigator(
            FragmentWithStep(
                evidenceUploadUnsupportedFragment,
                WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    override fun accept(event: Any) {
        when (event) {
            // This matches the singleton instance by equality. It has no else branch, so other
            // events do nothing.
            SmartCardAction2.DefaultSmartCardAction.INSTANCE -> solutionCallback.onCancel()
        }
    }
}
