/*
 * Drives an invitation step of a workflow by showing fragments and turning their events into a
 * result. subscribe stores the callback and fades in the invitation details screen. accept then
 * handles events from those screens. Closed and GoToInvitationWebView only change the shown
 * fragment. Success and Declined end or reset the step through the stored callback.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.invitation.details.CheckEntry
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment
import com.selvemex.sdk.InvitationPayload

internal class InvitationStep(
    private val invitationPayload: InvitationPayload,
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<ParcelableMarker>() {

    /**
     * Set only by subscribe, so a Success or Declined event that arrives before subscribe throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var solutionCallback: ResumableSolutionCallback<in ParcelableMarker>

    override fun subscribe(callback: ResumableSolutionCallback<in ParcelableMarker>) {
        solutionCallback = callback
        fragmentNavigator(
            FragmentTransition(
                InvitationDetailsFragment.newInstance(invitationPayload),
                WorkflowTransition.FadeTransition
            )
        )
    }

    override fun accept(event: Any) {
        // The when has no else branch, so any event that is not a CheckEntry case listed here is
        // ignored.
        when (event) {
            is CheckEntry.Closed -> {
                // A fresh details fragment is built from the same payload, and it slides in from
                // the left to show a return to it.
                val fragment = InvitationDetailsFragment.newInstance(invitationPayload)
                fragmentNavigator(FragmentTransition(fragment, WorkflowTransition.SlideFromLeftTransition))
            }
            is CheckEntry.GoToInvitationWebView -> {
                val fragment =
                    ProductPurchaseFragment.newInstance(event.webURL, event.combinedProductPurchase, false)
                fragmentNavigator(FragmentTransition(fragment, WorkflowTransition.SlideFromRightTransition))
            }
            is CheckEntry.Success -> solutionCallback.onSolution(ParcelableMarker)
            // Declined does not navigate. It only resets the callback.
            CheckEntry.Declined -> solutionCallback.reset()
        }
    }
}
