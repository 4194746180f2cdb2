/*
 * Three states: pending, failed, or success carrying a LoginOutcome.Result as its solution.
 */
package com.selvemex.idk.internal

internal sealed class SolutionState5 {

    data class Success(val solution: LoginOutcome.Result) : SolutionState5()
    object Pending : SolutionState5()
    object Failed : SolutionState5()
}
