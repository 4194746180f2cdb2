package com.selvemex.idk.internal

/**
 * Result of solving a step: Idle without a solution, otherwise Success.
 */
sealed class SolveOutcome {
    /**
     * The step did not produce a solution.
     */
    object Idle: SolveOutcome()

    /**
     * The solution of the step.
     */
    data class Success(val solution: StepSolution): SolveOutcome()
}
