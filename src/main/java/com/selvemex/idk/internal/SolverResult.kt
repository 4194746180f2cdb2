/*
 * Sealed outcome that is unsolved, empty, or a success carrying a smart-card-created event.
 */
package com.selvemex.idk.internal

internal sealed class SolverResult {
    object UnsolvedResult : SolverResult()

    object EmptyResult : SolverResult()

    data class Success(val solution: IntroEvent.SmartCardCreated) : SolverResult()
}
