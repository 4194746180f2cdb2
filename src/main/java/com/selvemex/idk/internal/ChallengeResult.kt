package com.selvemex.idk.internal

/**
 * Outcome of a challenge; Success carries the solution, while Cancelled carries nothing.
 */
sealed class ChallengeResult {
    /** Result when the challenge was successfully solved. */
    data class Success(val solution: AuthenticateSolution) : ChallengeResult()

    object Cancelled : ChallengeResult()
}
