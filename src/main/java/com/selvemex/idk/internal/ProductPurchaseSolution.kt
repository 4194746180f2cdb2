package com.selvemex.idk.internal

import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import com.selvemex.idk.workflow.WorkflowTransition

/**
 * Solution which starts product purchase fragment with the provided product id and reports the
 * result when purchase is closed.
 */
internal class ProductPurchaseSolution(
    private val combinedProductPurchase: CombinedProductPurchase,
    private val productId: String?,
    private val fragmentNavigator: (FragmentWithStep) -> Unit,
) : SuspendingEventSource<PurchaseState.RequiredServicePurchaseFinished>() {

    /**
     * Set by subscribe. A later subscribe replaces the earlier callback.
     */
    private var solutionCallback: ResumableSolutionCallback<PurchaseState.RequiredServicePurchaseFinished>? = null

    override fun subscribe(solutionCallback: ResumableSolutionCallback<PurchaseState.RequiredServicePurchaseFinished>) {
        // The callback is stored before navigating, so a close event that arrives later can be
        // delivered.
        this.solutionCallback = solutionCallback

        // Launch product purchase fragment
        val fragment = ProductPurchaseFragment.FragmentFactory.newInstance(
            url = null,
            productPurchase = combinedProductPurchase,
            externalReference = productId,
        )
        fragmentNavigator(
            FragmentWithStep(
                fragment,
                WorkflowTransition.SlideFromRightTransition
            )
        )
    }

    override fun accept(event: Any) {
        // Wait for purchase closed event
        if (event is PurchaseState2.PurchaseClosed) {
            // Events of other types are ignored above. A close event that arrives before subscribe
            // makes checkNotNull throw IllegalStateException.
            val callback = checkNotNull(solutionCallback)
            // Passes along whether the purchase changed the smart card (a new one was created).
            callback.onSolution(PurchaseState.RequiredServicePurchaseFinished(event.isNewSmartCardRequired))
        }
    }
}
