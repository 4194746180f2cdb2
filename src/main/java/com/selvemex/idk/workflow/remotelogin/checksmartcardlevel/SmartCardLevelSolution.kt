/*
 * Decides, once a smart card is chosen, whether the purchase can go straight to finalization or
 * needs the level check screen. subscribe stores the callback and, if the card's type is allowed,
 * reports PendingFinalization at once; otherwise it navigates to CheckSmartCardLevelFragment.
 * accept then turns that screen's state events into results, so subscribe must run before accept.
 */
package com.selvemex.idk.workflow.remotelogin.checksmartcardlevel

import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.PurchaseState
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload

internal class SmartCardLevelSolution(
    private val smartCard: SmartCard,
    private val authorizationInfo: AuthorizationInfo,
    private val payload: URLLoginPayload,
    private val fragmentNavigator: (FragmentWithStep) -> Unit
) : SuspendingEventSource<PurchaseState.PurchaseFinalization>() {
    /**
     * Set by subscribe. accept depends on it and throws IllegalStateException while it is still
     * null.
     */
    private var solutionCallback: ResumableSolutionCallback<in PurchaseState.PurchaseFinalization>? =
        null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<in PurchaseState.PurchaseFinalization>) {
        this.solutionCallback = solutionCallback

        if (authorizationInfo.allowedSmartCardTypes.contains(smartCard.type)) {
            solutionCallback.onSolution(PurchaseState.PurchaseFinalization.PendingFinalization)
        } else {
            fragmentNavigator(
                FragmentWithStep(
                    CheckSmartCardLevelFragment.newInstance(smartCard, authorizationInfo, payload),
                    WorkflowTransition.SlideFromRightTransition
                )
            )
        }
    }

    /**
     * Events of any other type are ignored. Unchecked completes with DoneFinalization, while
     * Checking only calls isReady on the callback.
     */
    override fun accept(event: Any) {
        if (event is SmartCardLevelState) {
            val finalSolutionCallback = checkNotNull(this.solutionCallback)

            when (event) {
                SmartCardLevelState.Unchecked -> finalSolutionCallback.onSolution(PurchaseState.PurchaseFinalization.DoneFinalization)
                SmartCardLevelState.Checking -> finalSolutionCallback.isReady()
            }
        }
    }
}
