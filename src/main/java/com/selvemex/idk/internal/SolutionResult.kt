package com.selvemex.idk.internal

/**
 * Idle carries no data, while Success holds a LoginOutcome.Result.
 */
internal sealed class SolutionResult {

    object Idle : SolutionResult()

    data class Success(val solution: LoginOutcome.Result) : SolutionResult()
}
