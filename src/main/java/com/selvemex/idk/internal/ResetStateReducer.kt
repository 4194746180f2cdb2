/*
 * Reducer that returns a copy of the current view state with every property unchanged.
 */
package com.selvemex.idk.internal

internal object ResetStateReducer : (ViewStateData) -> ViewStateData {
    override fun invoke(currentState: ViewStateData): ViewStateData {
        return currentState.copy()
    }
}
