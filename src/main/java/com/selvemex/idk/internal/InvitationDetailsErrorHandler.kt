/*
 * Handles any SelvemexIDKError the same way: it ignores the error's details and runs the details
 * fragment's dismiss action.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment

internal class InvitationDetailsErrorHandler(
    val detailsFragment: InvitationDetailsFragment
) : (SelvemexIDKError) -> Unit {

    override fun invoke(it: SelvemexIDKError) = InvitationDetailsFragment.DismissAction(detailsFragment).invoke()
}
