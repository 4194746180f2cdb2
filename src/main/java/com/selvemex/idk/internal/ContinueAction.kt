package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

/**
 * Continues [presenter] with its result callback, which must be set.
 */
internal class ContinueAction(
    private val presenter: DeleteSmartCardWorkflow,
) : Function0<Unit> {

    override fun invoke() {
        // Throws IllegalArgumentException if resultCallback is null. The screen enters sliding
        // from the left.
        presenter.collectSolutions(
            requireNotNull(presenter.resultCallback),
            WorkflowTransition.SlideFromLeftTransition
        )
    }
}
