/*
 * Runs a mapped inner workflow, translates its outcome into a step solution, and forwards events
 * to the step handler that the inner workflow creates.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.internal.StepSolution.SuccessSolution
import com.selvemex.idk.workflow.WorkflowTransition
import kotlinx.coroutines.launch

internal class SolutionWorkflow(
    fragmentNavigator: (FragmentTransition) -> Unit
) : SolutionHandler(fragmentNavigator) {

    var solutionHandler: SolutionStepHandler? = null
        private set

    override fun collectSolutions(resultHolder: ResultHolder<in StepSolution>, animation: WorkflowTransition) {
        // The first lambda creates the step handler and keeps it so that accept can reach it; the
        // second maps the inner result onto the callback.
        val workflow = MappedWorkflow({
            solutionHandler = SolutionStepHandler(fragmentNavigator)
            requireNotNull(solutionHandler)
        }, { solutionCallback, innerWorkflowSolution ->
            val resetSessionAction = ResetSessionAction(LoginRepositoryProvider.getLoginRepository(), solutionCallback)
            // An unlock that requires terms counts as signed and a dismissal as done; any other
            // result runs the session reset with the same callback.
            if (innerWorkflowSolution is AuthenticateSolution.PinSolution.UnlockedWithTermsRequired) {
                solutionCallback.set(SuccessSolution.SuccessWithResultSolution.SmartCardSignedSolution())
            } else if (innerWorkflowSolution is AuthenticateSolution.Dismissed) {
                solutionCallback.set(SuccessSolution.DoneSolution)
            } else {
                resetSessionAction()
            }
            Unit
        })

        workflow.launch(workflow.coroutineContext) {
            workflow.solve(resultHolder)
        }
    }

    override fun accept(event: Any) {
        super.accept(event)
        // Null until collectSolutions has built the handler, so earlier events reach only the
        // superclass.
        solutionHandler?.accept(event)
    }

}
