/*
 * Runs a manual or automatic selfie step by showing screens through fragmentNavigator and ending
 * it through the callback stored in subscribe. subscribe must come before accept, or checkNotNull
 * throws IllegalStateException.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SelfieType

internal class SelfieStep(val selfieType: SelfieType, val fragmentNavigator: (FragmentWithStep) -> Unit) :
    SuspendingEventSource<UploadStep.SelfieCaptured>() {

    var callback: ResumableSolutionCallback<UploadStep.SelfieCaptured>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<UploadStep.SelfieCaptured>) {
        this.callback = solutionCallback

        FragmentWithStep(
            SelfieIntroStep(),
            WorkflowTransition.SlideFromRightTransition,
        ).also(fragmentNavigator)
    }

    override fun accept(event: Any) {
        // Events that match no branch are ignored.
        when (event) {
            // SealedStateFirst cancels the step; SealedStateSecond opens the capture fragment with
            // the selfie type under key "a".
            SealedState.SealedStateFirst.INSTANCE -> checkNotNull(callback).onCancel()

            SealedState.SealedStateSecond.INSTANCE -> {
                SelfieCaptureFragment2().apply {
                    arguments = Bundle().apply {
                        putSerializable("a", selfieType)
                    }
                }.let {
                        FragmentWithStep(it, WorkflowTransition.SlideFromRightTransition)
                    }.also(fragmentNavigator)
            }

            is SolutionResult4 -> {
                // Empty cancels the step; Success passes the captured selfie to the callback.
                when (event) {
                    SolutionResult4.Empty -> checkNotNull(callback).onCancel()
                    is SolutionResult4.Success -> checkNotNull(callback).onSolution(event.solution)
                }
            }
        }
    }
}
