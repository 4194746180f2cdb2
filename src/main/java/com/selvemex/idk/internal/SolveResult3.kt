package com.selvemex.idk.internal

/**
 * Idle carries no solution; only Success holds a step solution.
 */
internal sealed class SolveResult3 {
    object Idle : SolveResult3()
    data class Success(val solution: StepSolution) : SolveResult3()
}
