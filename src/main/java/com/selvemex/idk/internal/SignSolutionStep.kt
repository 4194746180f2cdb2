/*
 * Workflow step for a deactivated account. subscribe stores the callback and slides in the
 * deactivated-account screen. accept handles two kinds of result. A SolutionResult either resets,
 * moves on to the reactivated screen, or is ignored. A SolutionConfirmationResult resets or
 * delivers its solution through the callback.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

internal class SignSolutionStep(
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<LoginOutcome>() {

    /**
     * Nullable until subscribe runs. Each use goes through requireNotNull, which throws
     * IllegalArgumentException for events that arrive before subscribe.
     */
    private var solutionCallback: ResumableSolutionCallback<in LoginOutcome>? = null

    override fun subscribe(callback: ResumableSolutionCallback<in LoginOutcome>) {
        solutionCallback = callback
        fragmentNavigator(
            FragmentTransition(AccountDeactivatedFragment2(), WorkflowTransition.SlideFromRightTransition)
        )
    }

    override fun accept(event: Any) {
        when (event) {
            is SolutionResult -> when(event){
                // Success only navigates, and the callback is not told yet. The solution is
                // delivered later by SolutionResultSuccess, while Unsolved is ignored.
                SolutionResult.Idle -> requireNotNull(solutionCallback).reset()
                is SolutionResult.Success -> {
                    val fragment = LoginAccountReactivatedFragment.newInstance(event.solution)
                    fragmentNavigator(FragmentTransition(fragment, WorkflowTransition.SlideFromRightTransition))
                }
                SolutionResult.Unsolved -> Unit
            }
            is SolutionConfirmationResult -> when(event){
                SolutionConfirmationResult.SolutionResultEmpty -> requireNotNull(solutionCallback).reset()
                is SolutionConfirmationResult.SolutionResultSuccess -> {
                    requireNotNull(solutionCallback).onSolution(event.solution)
                }
            }
        }
    }
}
