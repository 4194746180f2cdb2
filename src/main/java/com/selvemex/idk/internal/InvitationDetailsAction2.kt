/*
 * When invoked, it builds InvitationDetailsFragment.DismissAction for the held fragment and runs
 * it at once.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment

internal class InvitationDetailsAction2(private val detailsViewModel: InvitationDetailsFragment) : () -> Unit {

    override fun invoke() {
        InvitationDetailsFragment.DismissAction(detailsViewModel).invoke()
    }

}
