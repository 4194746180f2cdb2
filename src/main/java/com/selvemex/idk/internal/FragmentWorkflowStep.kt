/*
 * Opens NoMoreSignsFragment as a workflow step and passes a successful WorkflowResult back through
 * the result holder saved when the step started. collectSolutions must run before accept receives
 * a Success, or requireNotNull throws.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

internal class FragmentWorkflowStep(fragmentNavigator: (FragmentWithStep) -> Unit) : SolutionHandler(fragmentNavigator) {

    private var resultCallback: ResultHolder<in StepSolution>? = null

    override fun collectSolutions(resultCallback: ResultHolder<in StepSolution>, animation: WorkflowTransition) {
        // The given animation is not used; this step always opens with the preset transition
        this.resultCallback = resultCallback
        fragmentNavigator.invoke(FragmentWithStep(
            fragment = NoMoreSignsFragment(),
            animation = WorkflowTransition.FadeTransition))
    }

    override fun accept(event: Any) {
        super.accept(event)
        if (event is WorkflowResult) {
            if (event is WorkflowResult.Success) {
                // Events other than Success are only passed to the base class.
                requireNotNull(resultCallback).set(event.solution)
            }
        }
    }

}
