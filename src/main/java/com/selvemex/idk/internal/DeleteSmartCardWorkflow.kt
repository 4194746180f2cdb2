/*
 * Drives the delete-smart-card step. collectSolutions stores the result holder and shows
 * DeleteSmartCardFragment with the action as its argument. accept then reacts to later events by
 * resetting the holder, setting a solution into it, reopening the fragment, or calling
 * showSolution with follow-up actions. collectSolutions must run before any event that touches the
 * holder, or accept throws IllegalArgumentException.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.NotificationAction

internal class DeleteSmartCardWorkflow(
    val action: NotificationAction.DeleteSmartCard,
    fragmentNavigator: (FragmentWithStep) -> Unit
) : SolutionHandler(fragmentNavigator) {

    /**
     * Null until collectSolutions runs; accept uses it to finish, reset or restart the step.
     */
    var resultCallback: ResultHolder<in StepSolution>? = null

    override fun collectSolutions(resultCallback: ResultHolder<in StepSolution>, animation: WorkflowTransition) {
        this.resultCallback = resultCallback
        val fragment: Fragment = DeleteSmartCardFragment()
        // The action is stored in the fragment's arguments under the key "a".
        fragment.arguments = Bundle().apply { putParcelable("a", action) }
        fragmentNavigator(FragmentWithStep(fragment, animation))
    }

    override fun accept(event: Any) {
        // The base handler sees each event before the cases below.
        super.accept(event)
        when (event) {
            is WorkflowResult -> when (event) {
                WorkflowResult.Idle -> (resultCallback ?: throw IllegalArgumentException("Required value was null.")).reset()
                is WorkflowResult.Success -> showSolution(event.solution, ContinueAction(this), ShowDeleteSmartCardFragment(this))
            }
            is SuccessDeleteSmartCardEvent -> (resultCallback ?: throw IllegalArgumentException("Required value was null.")).set(event.solution)
            is SolutionResult3 -> when (event) {
                // Pending reopens the fragment with the same holder, sliding in from the left.
                SolutionResult3.PendingResult -> (resultCallback ?: throw IllegalArgumentException("Required value was null.")).run {
                    collectSolutions(
                        this,
                        WorkflowTransition.SlideFromLeftTransition
                    )
                }
                SolutionResult3.FailureResult -> (resultCallback ?: throw IllegalArgumentException("Required value was null.")).reset()
                // Unlike Failure, which resets the holder, Cancelled completes the step with
                // RenewFailureSolution.
                SolutionResult3.CancelledResult -> (resultCallback ?: throw IllegalArgumentException("Required value was null.")).set(StepSolution.RenewFailureSolution)
                is SolutionResult3.SuccessResult -> showSolution(event.solution, OpenDeleteSmartCardAction(this), WorkflowStartAction(this))
            }
        }
    }

}
