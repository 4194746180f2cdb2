/*
 * Bridges authenticator results to a suspended solution callback: subscribe stores the callback
 * and navigates to UpdateTermsFragment, and accept later routes each result to it.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

internal class SolutionCallbackHandler(
    private val fragmentNavigator: (FragmentWithStep) -> Unit) : SuspendingEventSource<AuthenticateSolution>() {

    /**
     * Set by subscribe; if subscribe has not run, accept throws IllegalArgumentException on any
     * authenticator result.
     */
    private var solutionCallback: ResumableSolutionCallback<AuthenticateSolution>? = null

    /**
     * Failure calls isReady, Cancelled calls reset and Success passes its solution; all other
     * events are ignored.
     */
    override fun accept(event: Any) {
        when (event) {
            AuthenticatorResult.Failure -> requireNotNull(solutionCallback).isReady()
            AuthenticatorResult.Cancelled -> requireNotNull(solutionCallback).reset()
            is AuthenticatorResult.Success -> requireNotNull(solutionCallback).onSolution(event.solution)
            else -> Unit
        }
    }

    override fun subscribe(callback: ResumableSolutionCallback<AuthenticateSolution>) {
        solutionCallback = callback

        fragmentNavigator(
            FragmentWithStep(
                fragment = UpdateTermsFragment(),
                animation = WorkflowTransition.SlideFromRightTransition
            ))
    }
}
