package com.selvemex.idk.internal

/**
 * Step state for authentication: Unsolved until an AuthenticateSolution exists.
 */
sealed class SolveResult {
    /**
     * The step has not produced a solution yet.
     */
    object Unsolved: SolveResult()

    /**
     * The step has produced the [solution].
     */
    data class Success(val solution: AuthenticateSolution): SolveResult()
}
