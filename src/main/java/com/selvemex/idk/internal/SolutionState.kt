/*
 * Loading, failure or success states. Success carries UnitParcelable by default.
 */
package com.selvemex.idk.internal

internal sealed interface SolutionState {
    object Loading : SolutionState
    object Failure : SolutionState

    data class Success(val solution: UnitParcelable = UnitParcelable) : SolutionState
}
