package com.selvemex.idk.internal

/** Returns a copy of the view state marked as completed. */
object ResetStateTransform : (AuthorizeRemoteLoginViewState) -> AuthorizeRemoteLoginViewState {
    /**
     * Only isCompleted changes; copy keeps every other field of the state.
     */
    override fun invoke(state: AuthorizeRemoteLoginViewState) = state.copy(isCompleted = true)
}
