/*
 * Sealed set of four results, of which only Success carries an AuthenticateSolution.PinSolution.
 */
package com.selvemex.idk.internal

internal sealed class SolveResult4 {
    object Unsolved : SolveResult4()

    object Cancelled : SolveResult4()

    data class Success(val solution: AuthenticateSolution.PinSolution) : SolveResult4()

    object Failed : SolveResult4()
}
