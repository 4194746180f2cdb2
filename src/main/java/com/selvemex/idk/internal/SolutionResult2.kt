package com.selvemex.idk.internal

/**
 * Only Success carries data; the other three states are singletons, so compare them by identity.
 */
internal sealed class SolutionResult2 {

  object Initial : SolutionResult2()

  object Loading : SolutionResult2()

  object Failure : SolutionResult2()

  data class Success(val solution: StepSolution) : SolutionResult2()
}
