/*
 * Defines the closed set of profile navigation events, each carrying what its destination or
 * action needs. Screen-opening events take a WorkflowTransition, which defaults to
 * slide-from-right except in RegisterService. ScanQRCode carries the callbacks run after a scan.
 */
package com.selvemex.idk.profile

import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.WorkflowTransition

internal sealed class ProfileEvent {
    data class Wallet(
        val navigationAnimation: WorkflowTransition = WorkflowTransition.SlideFromRightTransition
    ) : ProfileEvent()

    data class Profile(
        val navigationAnimation: WorkflowTransition = WorkflowTransition.SlideFromRightTransition
    ) : ProfileEvent()

    data class PurchasedProductDetails(
        val productPurchase: CombinedProductPurchase,
        val imageState: ProductAdapter.ImageState,
        val navigationAnimation: WorkflowTransition = WorkflowTransition.SlideFromRightTransition
    ) : ProfileEvent()

    /**
     * onlyOneProductPurchasable has no default and comes after a defaulted parameter, so callers
     * that skip navigationAnimation must pass it by name.
     */
    data class ProductPurchaseEvent(
        val productPurchase: CombinedProductPurchase,
        val navigationAnimation: WorkflowTransition = WorkflowTransition.SlideFromRightTransition,
        val onlyOneProductPurchasable: Boolean
    ) : ProfileEvent()

    data class DangerZone(
        val navigationAnimation: WorkflowTransition = WorkflowTransition.SlideFromRightTransition
    ) : ProfileEvent()

    /**
     * Close holds no data, so it is a single shared object.
     */
    object Close : ProfileEvent()
    data class CloseWithException(val exception: SelvemexIDKError): ProfileEvent()

    /**
     * These are function-typed fields, so two events are equal only when they hold the same
     * callback instances.
     */
    data class ScanQRCode(val successCallback: (SelvemexIDKResponse) -> Unit, val failureCallback: (SelvemexIDKError) -> Unit): ProfileEvent()
    /**
     * Unlike the other screen events, this one has no default transition, so every caller must
     * pass one.
     */
    data class RegisterService(val navigationAnimation: WorkflowTransition): ProfileEvent()
}
