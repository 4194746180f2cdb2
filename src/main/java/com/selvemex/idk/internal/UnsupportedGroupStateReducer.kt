package com.selvemex.idk.internal

/**
 * Reducer of [UnsupportedGroupUiState]s and their variants.
 *
 * It makes loading state visible and resets the state from any error/links.
 *
 * @see UnsupportedGroupUiState
 */
internal class UnsupportedGroupStateReducer private constructor() : (UnsupportedGroupUiState) -> UnsupportedGroupUiState {

    /**
     * Stateless, so the single shared instance is used; copy leaves all other fields unchanged.
     */
    override fun invoke(state: UnsupportedGroupUiState): UnsupportedGroupUiState {
        return state.copy(loadingVisible = true, links = null, error = null)
    }

    companion object {

        val instance = UnsupportedGroupStateReducer()
    }
}
