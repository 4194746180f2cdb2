/*
 * The four outcomes of a PIN step: idle, cancelled, failed, or success carrying the PIN solution.
 */
package com.selvemex.idk.internal

internal sealed class SolutionOutcome {
    object Idle : SolutionOutcome()
    object Cancelled : SolutionOutcome()
    data class Success(val solution: AuthenticateSolution.PinSolution) : SolutionOutcome()
    object Failed : SolutionOutcome()
}
