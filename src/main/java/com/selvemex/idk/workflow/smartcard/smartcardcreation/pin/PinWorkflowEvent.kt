/*
 * Sealed set of PIN workflow outcomes: cancel, success and back. Success and back both carry the
 * token and confirmation flag, and success also carries the solution.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

internal sealed class PinWorkflowEvent {
    object CancelEvent : PinWorkflowEvent()
    data class SuccessEvent(
        val solution: String,
        val firebaseToken: String,
        val isPinConfirmation: Boolean
    ) :
        PinWorkflowEvent()

    data class BackEvent(val firebaseToken: String, val isPinConfirmation: Boolean) :
        PinWorkflowEvent()
}
