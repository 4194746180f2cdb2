/*
 * Defines the events of an account deactivation flow: a default event with no data, and a
 * confirmation event that carries the deactivation payload.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.AccountDeactivationPayload

internal sealed interface AccountDeactivationEvent {

    object DefaultEvent : AccountDeactivationEvent

    data class ConfirmDeactivateAccount(
        val payload: AccountDeactivationPayload
    ) : AccountDeactivationEvent
}
