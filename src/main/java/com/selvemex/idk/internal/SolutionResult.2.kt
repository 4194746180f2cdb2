/*
 * Either a Success carrying a LoginOutcome, or Unsolved with no outcome.
 */
package com.selvemex.idk.internal

internal sealed interface SolutionResult {
    data class Success(val solution: LoginOutcome) : SolutionResult

    object Unsolved : SolutionResult
}
