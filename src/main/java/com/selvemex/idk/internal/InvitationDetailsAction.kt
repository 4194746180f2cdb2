/*
 * Adapts the details screen into a no-argument callback that calls its launchAuthenticate.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment

internal class InvitationDetailsAction(
    private val detailsScreen: InvitationDetailsFragment
) : () -> Unit {
    override fun invoke() = detailsScreen.launchAuthenticate()
}
