/*
 * A callable that submits the login smart card screen by collecting its solutions with a
 * slide-from-left transition.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

internal class SubmitAction(
    private val owner: LoginSmartCardScreen,
) : () -> Unit {

    override fun invoke() {
        // requireNotNull throws IllegalArgumentException if the owner's callback is still null
        // when this action runs.
        val resultCallback = requireNotNull(owner.resultCallback)
        owner.collectSolutions(
            resultCallback = resultCallback,
            animation = WorkflowTransition.SlideFromLeftTransition,
        )
    }
}
