package com.selvemex.idk.internal

/**
 * Forgets the selected smart card.
 */
object ResetProfileEvent : ProfileUiEvent
