/*
 * Drives the smart-card signing step. collectSolutions stores the result holder and opens the
 * sign-request approval screen, and accept reacts to later events from the screens by setting the
 * result, resetting it, reopening the screen or showing a solution with follow-up actions.
 * collectSolutions must store the holder before accept receives these events, or each branch fails
 * requireNotNull.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.NotificationAction
import com.selvemex.idk.workflow.WorkflowTransition

internal class SignWithSmartCardState(
    val action: NotificationAction.SignWithSmartCard,
    fragmentNavigator: (FragmentWithStep) -> Unit,
) : SolutionHandler(fragmentNavigator) {

    var resultCallback: ResultHolder<in StepSolution>? = null

    override fun collectSolutions(resultCallback: ResultHolder<in StepSolution>, animation: WorkflowTransition) {
        this.resultCallback = resultCallback
        fragmentNavigator(FragmentWithStep(SignRequestApproveFragment.newInstance(action), animation))
    }

    override fun accept(event: Any) {
        // The base class sees every event first; events of other types then pass through here
        // without action.
        super.accept(event)

        when (event) {
            is SolveOutcome -> when (event) {
                // Idle resets the pending result instead of setting one.
                SolveOutcome.Idle -> requireNotNull(resultCallback).reset()

                is SolveOutcome.Success -> {
                    showSolution(
                        solution = event.solution,
                        onHashClosed = InvokeFlowAction(this),
                        onContinue = SignWithSmartCardFragmentLauncher(this)
                    )
                }

                else -> {}
            }
            is SolutionResult2 -> when (event) {
                SolutionResult2.Dismiss -> {
                    // Dismiss completes the step with WorkflowState.Ignored rather than with a
                    // solution.
                    requireNotNull(resultCallback).set(WorkflowState.Ignored)
                }
                SolutionResult2.Cancel -> {
                    requireNotNull(resultCallback).reset()
                }
                SolutionResult2.Retry -> {
                    // Retry reopens the approval screen with the same holder, sliding in from the
                    // left.
                    collectSolutions(requireNotNull(resultCallback), WorkflowTransition.SlideFromLeftTransition)
                }
                is SolutionResult2.SolutionSelected -> {
                    // From the PIN screen: closing the hash goes back to the PIN screen, and a
                    // signed request continues to the success screen.
                    showSolution(
                        solution = event.solution,
                        onHashClosed = SignWithSmartCardFragmentLauncher(this),
                        onContinue = NavigateToEmailLambda(this)
                    )
                }
            }
            is SuccessSignEvent -> {
                // A signed request completes the step with its solution.
                requireNotNull(resultCallback).set(event.solution)
            }
        }
    }
}
