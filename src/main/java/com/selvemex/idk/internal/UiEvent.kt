package com.selvemex.idk.internal

/**
 * The events UnsupportedAuthenticatorViewModel.handleEvent takes; no file of the first commit defines them. Written
 * from that caller: ConfirmEvent is the one it handles.
 */
internal interface UiEvent

internal object ConfirmEvent : UiEvent
