/*
 * When invoked, has the owning DeleteSmartCardWorkflow navigate to a new
 * DeleteSmartCardSuccessFragment with a slide-from-right transition, creating a fresh fragment on
 * every call.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

internal class WorkflowStartAction(private val owner: DeleteSmartCardWorkflow) : () -> Unit {
    override fun invoke() = with(owner) {
        fragmentNavigator(
            FragmentWithStep(
                DeleteSmartCardSuccessFragment(),
                WorkflowTransition.SlideFromRightTransition
            )
        )
    }
}
