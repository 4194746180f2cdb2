/*
 * Reacts to any response by asking the details fragment's view model to reload the invitation
 * details, ignoring the response contents.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment

internal class DetailsResponseHandler(
        val detailsFragment: InvitationDetailsFragment
) : (SelvemexIDKResponse) -> Unit {

    override fun invoke(invokeResponse: SelvemexIDKResponse) {
        detailsFragment.viewModel.loadInvitationDetails()
    }
}
