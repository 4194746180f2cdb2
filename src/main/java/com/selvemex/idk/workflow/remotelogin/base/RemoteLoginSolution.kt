/*
 * Connects the authorize screen to a suspending purchase flow. subscribe keeps the callback and
 * shows AuthorizeRemoteLoginFragment with a slide-from-right transition. accept turns the screen's
 * step events into calls on that callback. The Approve and Deny steps each deliver a fixed
 * purchase result through onSolution, while ConfirmStep resets the callback.
 */
package com.selvemex.idk.workflow.remotelogin.base

import com.selvemex.idk.internal.FragmentWithStep
import com.selvemex.idk.internal.PurchaseState.ProductPurchase
import com.selvemex.idk.internal.PurchaseState.ProductPurchase.CancelledProductPurchase
import com.selvemex.idk.internal.PurchaseState.ProductPurchase.CompletedProductPurchase
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.URLLoginPayload

internal class RemoteLoginSolution(
    private val authorizationInfo: AuthorizationInfo,
    private val payload: URLLoginPayload,
    private val fragmentNavigator: (FragmentWithStep) -> Unit
) : SuspendingEventSource<ProductPurchase>() {
    private var callback: ResumableSolutionCallback<ProductPurchase>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<ProductPurchase>) {
        callback = solutionCallback

        fragmentNavigator(
            FragmentWithStep(
                AuthorizeRemoteLoginFragment.newInstance(authorizationInfo, payload),
                WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    override fun accept(event: Any) {
        if (event is AuthorizeRemoteLoginStep) {
            // Throws IllegalStateException if a step arrives before subscribe has stored a
            // callback; events of any other type are already ignored by the check above.
            val callback = checkNotNull(callback)
            when (event) {
                AuthorizeRemoteLoginStep.ConfirmStep -> callback.reset()
                AuthorizeRemoteLoginStep.ApproveStep -> callback.onSolution(CancelledProductPurchase)
                AuthorizeRemoteLoginStep.DenyStep -> callback.onSolution(CompletedProductPurchase)
            }
        }
    }
}
