/*
 * The three states of a login step: pending, aborted, or success carrying its result.
 */
package com.selvemex.idk.internal

internal sealed interface LoginSolutionState {
    object Pending : LoginSolutionState
    object Aborted : LoginSolutionState
    data class Success(val solution: LoginOutcome.Result) : LoginSolutionState
}
