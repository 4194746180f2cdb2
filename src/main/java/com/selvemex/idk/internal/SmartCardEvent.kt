/*
 * Sealed set of smart card events: idle, reset, or a card created either as a smart card or as an
 * authenticator.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal sealed class SmartCardEvent {
    object Idle : SmartCardEvent()

    data class SmartCardCreated(val smartCard: SmartCard) : SmartCardEvent()

    data class AuthenticatorCreated(val smartCard: SmartCard) : SmartCardEvent()

    object Reset : SmartCardEvent()
}
