package com.selvemex.idk.internal

/**
 * What the screen confirming a reactivated account reports: Empty when it is left, Success with
 * the login outcome to carry on with.
 */
internal sealed class SolutionConfirmationResult {
    object SolutionResultEmpty : SolutionConfirmationResult()
    data class SolutionResultSuccess(val solution: LoginOutcome) : SolutionConfirmationResult()
}
