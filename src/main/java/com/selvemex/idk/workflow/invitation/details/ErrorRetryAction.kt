/*
 * Retries loading the invitation details when the error dialog's retry button is used.
 */
package com.selvemex.idk.workflow.invitation.details

internal class ErrorRetryAction(private val fragment: InvitationDetailsFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadInvitationDetails()
    }
}
