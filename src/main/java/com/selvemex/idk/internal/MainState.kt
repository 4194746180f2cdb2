/*
 * Sealed UI state whose only variant carries a notification message.
 */
package com.selvemex.idk.internal

sealed class MainState {
    data class MainInfo(
        val notificationMessage: String
    ) : MainState()
}
