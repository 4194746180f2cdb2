/*
 * Result of a login step: either empty or a Success holding a LoginOutcome.
 */
package com.selvemex.idk.internal

internal sealed class SolutionResult6 {

    object SolutionResultEmpty : SolutionResult6()
    data class Success(val solution: LoginOutcome) : SolutionResult6()

}
