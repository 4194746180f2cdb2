/*
 * Forwards a click-style callback to the fragment's onConfirm, closing the invitation.
 */
package com.selvemex.idk.workflow.invitation.details

internal class CloseAction(private val fragment: InvitationDetailsFragment) : () -> Unit {
    override fun invoke() {
        fragment.onConfirm()
    }
}
