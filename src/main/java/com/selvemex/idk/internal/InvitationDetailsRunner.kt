/*
 * Function wrapper that, when run, performs InvitationDetailsFragment's dismiss action for the
 * given fragment.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment

internal class InvitationDetailsRunner(private val details: InvitationDetailsFragment) : Function0<Unit> {

    override fun invoke() {
        InvitationDetailsFragment.DismissAction(details).invoke()
    }
}
