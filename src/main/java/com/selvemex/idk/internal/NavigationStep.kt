/*
 * On subscribe, stores the callback and navigates to an AccountExistsFragment that slides in from
 * the right. Events later passed to accept go to that callback: Unsolved resets it and Success
 * delivers its solution.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition

/**
 * Workflow step that shows its fragment and passes the result to the solution callback.
 */
internal class NavigationStep(
  private val fragmentNavigator: (FragmentWithStep) -> Unit
) : SuspendingEventSource<LoginOutcome>() {

  private var solutionCallback: ResumableSolutionCallback<LoginOutcome>? = null

  override fun subscribe(solutionCallback: ResumableSolutionCallback<LoginOutcome>) {
    this.solutionCallback = solutionCallback

    fragmentNavigator(
      FragmentWithStep(
        fragment = AccountExistsFragment(),
        animation = WorkflowTransition.SlideFromRightTransition
      )
    )
  }

  override fun accept(event: Any) {
    when (event) {
      // requireNotNull throws IllegalArgumentException if accept runs before subscribe; event
      // types other than these two are ignored.
      SolutionResult.Unsolved -> requireNotNull(solutionCallback).reset()

      is SolutionResult.Success -> {
        requireNotNull(solutionCallback).onSolution(event.solution)
      }
    }
  }
}
