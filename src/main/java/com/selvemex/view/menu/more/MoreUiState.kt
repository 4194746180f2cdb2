/*
 * Holds the no-connection state and the action its retry button runs.
 */
package com.selvemex.view.menu.more

sealed class MoreUiState {
    data class NoConnection(val retryEvent: () -> Unit) : MoreUiState()
}
