package com.selvemex.idk.internal

/**
 * Only SolutionSelected carries data; the other three events are singletons, so compare them by identity.
 */
internal sealed class SolutionResult2 {
  /** The user chose a solution on the sign screen; it is shown (with its hash first, if any). */
  data class SolutionSelected(val solution: StepSolution) : SolutionResult2()
  /** Cancelled on the sign screen: the step's result is reset. */
  object Cancel : SolutionResult2()
  /** Dismissed (a blocked token): the step ends as ignored. */
  object Dismiss : SolutionResult2()
  /** A new try: the approve screen comes again. */
  object Retry : SolutionResult2()
}
