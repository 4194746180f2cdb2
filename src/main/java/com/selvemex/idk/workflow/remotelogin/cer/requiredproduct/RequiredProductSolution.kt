/*
 * Connects the required-product screen to a suspending workflow step. subscribe stores the
 * solution callback and opens RequiredProductFragment for the payload with a slide-from-right
 * transition. accept later turns RequiredProductState events into PurchaseState.ProductRequirement
 * solutions or a reset. subscribe must run before any RequiredProductState reaches accept.
 */
package com.selvemex.idk.workflow.remotelogin.cer.requiredproduct

import androidx.fragment.app.Fragment

import com.selvemex.idk.internal.FragmentTransition
import com.selvemex.idk.internal.PurchaseState
import com.selvemex.idk.internal.RequiredProductFragment
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.URLLoginPayload

internal class RequiredProductSolution(
    private val payload: URLLoginPayload,
    private val fragmentNavigator: (FragmentTransition) -> Unit
) : SuspendingEventSource<PurchaseState.ProductRequirement>() {

    /**
     * Null until subscribe runs; a later subscribe replaces it.
     */
    private var callback: ResumableSolutionCallback<PurchaseState.ProductRequirement>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<PurchaseState.ProductRequirement>) {
        this.callback = solutionCallback

        openFragment(
            RequiredProductFragment.newInstance(payload),
            WorkflowTransition.SlideFromRightTransition
        )
    }

    override fun accept(event: Any) {
        // Events of any other type are ignored without touching the callback.
        if (event !is RequiredProductState) return

        // Throws IllegalStateException if a state arrives before subscribe.
        val callback = checkNotNull(callback)

        when (event) {
            RequiredProductState.Idle -> {
                // Idle produces no solution; the callback is reset instead.
                callback.reset()
            }
            RequiredProductState.ServiceRegistrationDisabled -> {
                callback.onSolution(PurchaseState.ProductRequirement.ProductNone)
            }
            is RequiredProductState.PurchaseRequiredProduct -> {
                // The reference is null here when the view model found a pending purchase.
                callback.onSolution(
                    PurchaseState.ProductRequirement.PurchaseRequiredProduct(
                        event.companyExternalReference,
                        event.combinedProductPurchase
                    )
                )
            }
            is RequiredProductState.RequiredProductPurchased -> {
                callback.onSolution(
                    PurchaseState.ProductRequirement.RequiredProductPurchased(
                        event.authorizationInfo,
                        event.smartCard
                    )
                )
            }
        }
    }

    /**
     * Navigation is handed to the injected function, which receives the fragment and the
     * transition together.
     */
    private fun openFragment(fragment: Fragment, transition: WorkflowTransition) {
        fragmentNavigator(FragmentTransition(fragment, transition))
    }
}
