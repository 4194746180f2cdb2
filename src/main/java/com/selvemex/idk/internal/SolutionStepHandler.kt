/*
 * Drives a two-screen flow: subscribing stores the callback and opens the deactivated screen, a
 * successful solve opens the reactivated screen, and a challenge result then completes or resets
 * the stored callback.
 */
package com.selvemex.idk.internal

/**
 * A [SuspendingEventSource] that shows the account deactivated screen and forwards the resulting
 * [AuthenticateSolution] to the callback that is waiting for it.
 */
internal class SolutionStepHandler(private val fragmentNavigator: (fragmentWithStep: FragmentWithStep) -> Unit) :
    SuspendingEventSource<AuthenticateSolution>() {

  /**
   * Set by subscribe; the unsolved, cancelled and challenge-success paths require it, so they
   * throw IllegalArgumentException if no callback was subscribed.
   */
  private var solutionCallback: ResumableSolutionCallback<AuthenticateSolution>? = null

  override fun subscribe(solutionCallback: ResumableSolutionCallback<AuthenticateSolution>) {
    this.solutionCallback = solutionCallback
    fragmentNavigator(
        AccountDeactivatedFragment.create()
    )
  }

  override fun accept(event: Any) = when (event) {
    is SolveResult -> onSolution(event)
    is ChallengeResult -> onChallengeSolution(event)
    else -> Unit
  }

  /**
   * A successful solve only navigates onward and leaves the callback pending until a
   * ChallengeResult arrives.
   */
  private fun onSolution(value: SolveResult) {
    when (value) {
      is SolveResult.Success -> {
        fragmentNavigator(
            AuthenticateAccountReactivatedFragment.create(value.solution)
        )
      }
      is SolveResult.Unsolved -> requireNotNull(solutionCallback).reset()
    }
  }

  private fun onChallengeSolution(value: ChallengeResult) {
    when (value) {
      is ChallengeResult.Cancelled -> requireNotNull(solutionCallback).reset()
      is ChallengeResult.Success -> requireNotNull(solutionCallback).onSolution(value.solution)
    }
  }
}
