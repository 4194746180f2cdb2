/*
 * Shows a RegisterTermsFragment carrying the given email and passes SolutionState events on to the
 * callback stored by subscribe. subscribe must run first, because accept's requireNotNull throws
 * IllegalArgumentException while no callback is stored.
 */
package com.selvemex.idk.internal

import android.os.Bundle
import com.selvemex.idk.workflow.WorkflowTransition

internal class EmailEntrySolution(
    private val email: String,
    private val fragmentNavigator: (FragmentTransition) -> Unit,
) : SuspendingEventSource<UnitParcelable>() {

    private var callback: ResumableSolutionCallback<in UnitParcelable>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<in UnitParcelable>) {
        this.callback = solutionCallback

        val emailFragment = RegisterTermsFragment().apply {
            arguments = Bundle().apply {
                putString("a", email)
            }
        }
        fragmentNavigator(FragmentTransition(emailFragment, WorkflowTransition.SlideFromRightTransition))
    }

    /**
     * Only SolutionState events count. Each one goes to the callback from the latest subscribe, so
     * a second subscribe replaces the first.
     */
    override fun accept(event: Any) {
        if (event !is SolutionState) {
            return
        }

        when (event) {
            SolutionState.Loading -> requireNotNull(callback).isReady()
            SolutionState.Failure -> requireNotNull(callback).reset()
            is SolutionState.Success -> requireNotNull(callback).onSolution(event.solution)
        }
    }
}
