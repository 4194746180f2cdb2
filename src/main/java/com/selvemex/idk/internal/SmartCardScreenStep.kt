/*
 * Shows the smart card completion screen as a suspending workflow step and resumes the step when
 * that screen is dismissed. subscribe stores the callback before navigating with a
 * slide-from-right transition, and accept later hands a successful dismiss result's solution to
 * that callback.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCard

internal class SmartCardScreenStep(
    private val smartCard: SmartCard,
    private val fragmentNavigator: (FragmentWithTransition) -> Unit,
    private val isRenewal: Boolean,
) : SuspendingEventSource<IntroEvent.SmartCardDismissed>() {

    private var solutionCallback: ResumableSolutionCallback<in IntroEvent.SmartCardDismissed>? = null
    override fun subscribe(solutionCallback: ResumableSolutionCallback<in IntroEvent.SmartCardDismissed>) {
        this.solutionCallback = solutionCallback
        fragmentNavigator(
            FragmentWithTransition(
                SmartCardCompletionFragment.create(smartCard, isRenewal),
                WorkflowTransition.SlideFromRightTransition,
            ),
        )
    }

    override fun accept(event: Any) {
        // Other events are ignored, and a success that arrives before subscribe makes
        // requireNotNull throw IllegalArgumentException.
        if (event is SmartCardDismissResult && event is SmartCardDismissResult.Success) {
            requireNotNull(solutionCallback).onSolution(event.solution as IntroEvent.SmartCardDismissed)
        }
    }
}
