/*
 * Defines the callback-style purchase operations that PurchaseServiceRemoteImpl performs over
 * PurchaseClient; a purchase is started from a product id and then addressed by its purchase id
 * for cancel, progress and confirmation.
 */
package com.selvemex.sdk.services.product.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

internal interface PurchaseServiceRemote {
    fun startPurchaseForProduct(
        productId: String,
        success: (purchase: PurchaseRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    fun cancelPurchaseForProduct(
        purchaseId: String,
        success: () -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    fun getPurchaseProgress(
        purchaseId: String,
        success: (progress: PurchaseProgressRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    /**
     * Each string in actionsToConfirm names one action, and all of them are confirmed in a single
     * request.
     */
    fun confirmPurchaseAction(
        purchaseId: String,
        actionsToConfirm: List<String>,
        success: () -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    )
}
