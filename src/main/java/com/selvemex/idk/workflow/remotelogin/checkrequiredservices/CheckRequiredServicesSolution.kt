/*
 * Bridges the required-services screen into the workflow as a suspending event source of service
 * requirements. subscribe stores the callback and navigates to a new RequiredServicesFragment that
 * carries the login payload and the refresh flag. accept then turns CheckRequiredServicesState
 * events into calls on that stored callback. subscribe must run before any matching event reaches
 * accept.
 */
package com.selvemex.idk.workflow.remotelogin.checkrequiredservices

import android.os.Bundle
import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.PurchaseState
import com.selvemex.idk.internal.RequiredServicesFragment
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.URLLoginPayload

internal class CheckRequiredServicesSolution internal constructor(
    private val payload: URLLoginPayload,
    private val forceRefresh: Boolean,
    private val fragmentNavigator: (FragmentWithStep) -> Unit
) : SuspendingEventSource<PurchaseState.ServiceRequirement>() {

    /**
     * Set by subscribe and read by accept. It stays null until subscribe has run.
     */
    private var solutionCallback: ResumableSolutionCallback<PurchaseState.ServiceRequirement>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<PurchaseState.ServiceRequirement>) {
        this.solutionCallback = solutionCallback

        // show the fragment to the user
        with(RequiredServicesFragment()) {
            arguments = Bundle().apply {
                // The payload and the refresh flag are passed to the fragment through its
                // arguments, under the keys a and b.
                putParcelable("a", payload)
                putBoolean("b", forceRefresh)
            }
            fragmentNavigator(FragmentWithStep(this, WorkflowTransition.SlideFromRightTransition))
        }
    }

    override fun accept(event: Any) {
        // Events of any other type are ignored without error.
        if (event is CheckRequiredServicesState) {
            // use the right method to call the solution callback with the result of the solution
            val callback = checkNotNull(solutionCallback)

            // checkNotNull throws IllegalStateException if a state event arrives before subscribe.
            // Idle resets the callback instead of delivering a solution. Each of the other three
            // states maps to one ServiceRequirement.
            when (event) {
                CheckRequiredServicesState.Idle -> callback.reset()
                CheckRequiredServicesState.Disabled -> callback.onSolution(
                    PurchaseState.ServiceRequirement.ServiceNone
                )
                is CheckRequiredServicesState.PurchaseRequiredService -> callback.onSolution(
                    PurchaseState.ServiceRequirement.PurchaseRequiredService(
                        event.authorizationInfo,
                        event.combinedProductPurchase
                    )
                )
                is CheckRequiredServicesState.RequiredServicePurchased -> callback.onSolution(
                    PurchaseState.ServiceRequirement.RequiredServicePurchased(
                        event.authorizationInfo,
                        event.smartCard
                    )
                )
            }
        }
    }

}
