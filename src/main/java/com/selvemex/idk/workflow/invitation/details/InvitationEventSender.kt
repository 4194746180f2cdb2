/*
 * Builds a deferred action that sends a ContinuePurchase workflow event from the fragment when
 * invoked; creating it sends nothing.
 */
package com.selvemex.idk.workflow.invitation.details

import com.selvemex.idk.internal.CombinedProductPurchase

@Suppress("FunctionName")
internal inline fun InvitationEventSender(
    fragment: InvitationDetailsFragment,
    invitationId: String,
    invitation: CombinedProductPurchase
): () -> Unit = { fragment.sendWorkflowEvent(InvitationWorkflowEvent.ContinuePurchase(invitation, invitationId)) }
