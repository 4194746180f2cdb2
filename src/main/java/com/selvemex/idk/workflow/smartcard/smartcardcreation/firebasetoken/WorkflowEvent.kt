/*
 * Screen outcomes: Continue carries nothing; Success carries the token string.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken

sealed class WorkflowEvent {
    object Continue : WorkflowEvent()
    data class Success(val solution: String) : WorkflowEvent()
}
