package com.selvemex.idk.internal

import com.selvemex.sdk.InvitationPayload

/**
 * Invitation step state: either empty or holding the received payload.
 */
internal sealed class InvitationState : Step {

    object Empty : InvitationState()

    data class Details(val invitationPayload: InvitationPayload) : InvitationState()
}
