/*
 * Four outcomes of a step solution. Only SuccessResult carries data, and its toString prints it
 * under the name Success.
 */
package com.selvemex.idk.internal

sealed class SolutionResult3 {
    object PendingResult : SolutionResult3()
    object FailureResult : SolutionResult3()
    data class SuccessResult(val solution: StepSolution) : SolutionResult3() {
        override fun toString(): String = "Success(solution=$solution)"
    }
    object CancelledResult : SolutionResult3()
}
