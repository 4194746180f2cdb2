/*
 * When invoked, sends ResultMarkerFirst as a workflow event through the owning
 * DeactivateAccountConfirmFragment.
 */
package com.selvemex.idk.internal

internal class SendWorkflowEventAction4(private val owner: DeactivateAccountConfirmFragment) :
    () -> Unit {
    override fun invoke() =
        with(owner) {
            sendWorkflowEvent(ResultMarker.ResultMarkerFirst.INSTANCE)
        }
}
