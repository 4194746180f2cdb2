package com.selvemex.idk.internal

/**
 * Idle and Unsolved carry no data, while Success holds a LoginOutcome (also the one of
 * SolutionResult.2.kt, merged here).
 */
internal sealed class SolutionResult {

    object Idle : SolutionResult()

    object Unsolved : SolutionResult()

    data class Success(val solution: LoginOutcome) : SolutionResult()
}
