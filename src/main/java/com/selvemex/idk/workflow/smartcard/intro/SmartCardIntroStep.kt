/*
 * Runs the smart-card intro step of a workflow. subscribe stores the callback and navigates to a
 * new SmartCardIntroFragment, carrying the payload and skip flag in its arguments and sliding in
 * from the right. Events later passed to accept settle that callback: a chosen solution is
 * delivered, Skip resets it and Back calls isReady.
 */
package com.selvemex.idk.workflow.smartcard.intro

import android.os.Bundle
import com.selvemex.idk.internal.FragmentTransition
import com.selvemex.idk.internal.IntroEvent
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCardPayload

internal class SmartCardIntroStep(
    private val payload: SmartCardPayload,
    private val skipIntro: Boolean,
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<IntroEvent.IntroConfirmed>() {

    /**
     * Set only by subscribe; requireNotNull in accept throws IllegalArgumentException if a
     * SolutionEvent arrives before that.
     */
    private var solutionCallback: ResumableSolutionCallback<IntroEvent.IntroConfirmed>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<IntroEvent.IntroConfirmed>) {
        this.solutionCallback = solutionCallback

        fragmentNavigator(
            FragmentTransition(
                fragment = SmartCardIntroFragment().also {
                    // These keys must match the ones SmartCardIntroFragment reads for the payload
                    // and for the close-button flag.
                    it.arguments = Bundle().also { bundle ->
                        bundle.putParcelable("\u2728", payload)
                        bundle.putBoolean("\u2b50", skipIntro)
                    }
                },
                animation = WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    override fun accept(event: Any) {
        // Events that are not SolutionEvent are ignored without touching the callback.
        if(event is SolutionEvent) when (event) {
            is SolutionEvent.SolutionChosen -> requireNotNull(solutionCallback).onSolution(event.solution)
            SolutionEvent.Skip -> requireNotNull(solutionCallback).reset()
            SolutionEvent.Back -> requireNotNull(solutionCallback).isReady()
        }
    }
}
