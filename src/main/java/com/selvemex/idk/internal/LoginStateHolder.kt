package com.selvemex.idk.internal

import com.selvemex.sdk.LoginService
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the current [UiState] in a state flow.
 *
 * @param loginService The [LoginService] instance.
 * @param initialState The initial [UiState].
 */
internal class LoginStateHolder(
    val loginService: LoginService,
    initialState: UiState,
) {

    private val _state = MutableStateFlow<UiState>(initialState)

    /**
     * The mutable flow itself is exposed, so outside writes change the same state that resetState
     * clears.
     */
    val state: MutableStateFlow<UiState> = _state

    fun resetState() {
        // Resets to Idle, not to initialState.
        _state.value = UiState.Idle.INSTANCE
    }
}
