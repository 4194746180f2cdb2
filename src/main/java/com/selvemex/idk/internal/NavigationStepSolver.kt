package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

/**
 * Solver responsible for displaying the [LoginTermsFragment].
 *
 * Once the fragment is displayed, listens to its [LoginSolutionState] statuses and passes them on to the
 * solution callback.
 *
 * @property fragmentNavigator Responsible for transitioning between 'workflow' fragments.
 */
internal class NavigationStepSolver(
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<LoginOutcome>() {

    /**
     * Set only by subscribe; accept requires it to be non-null and throws IllegalArgumentException
     * otherwise.
     */
    private var pendingCallback: ResumableSolutionCallback<LoginOutcome>? = null

    /**
     * The callback is stored before navigating, so events the new fragment sends right away
     * already have a callback.
     */
    override fun subscribe(solutionCallback: ResumableSolutionCallback<LoginOutcome>) {
        pendingCallback = solutionCallback
        fragmentNavigator(
            FragmentTransition(
                fragment = LoginTermsFragment(),
                animation = WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    /**
     * Events other than Pending, Aborted and Success are ignored, because this when has no else
     * branch.
     */
    override fun accept(event: Any) {
        when (event) {
            LoginSolutionState.Pending -> requireNotNull(pendingCallback)
                .isReady()
            LoginSolutionState.Aborted -> requireNotNull(pendingCallback)
                .reset()
            is LoginSolutionState.Success -> requireNotNull(pendingCallback)
                .onSolution(event.solution)
        }
    }
}
