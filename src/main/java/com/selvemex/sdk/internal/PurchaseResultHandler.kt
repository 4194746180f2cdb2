/*
 * Turns a purchase-progress response into a Purchase and hands it to onSuccess, reporting any
 * failure as NotSupported. The id and step list come from the progress response, while state,
 * timestamps and company name come from the purchase created earlier.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

internal class PurchaseResultHandler(
    private val createdPurchase: PurchaseRemoteResource,
    private val product: Product,
    private val productsManager: ProductsManager,
    private val onSuccess: (Purchase) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : (PurchaseProgressRemoteResource) -> Unit {
    override fun invoke(purchaseProgress: PurchaseProgressRemoteResource) {
        try {
            // Steps are built against createdPurchase.id, not the id of the progress response.
            val purchase = Purchase(
                    id = purchaseProgress.id,
                    product = product.id,
                    state = Purchase.State.fromStatus(createdPurchase.status),
                    createdAt = SelvemexSDK.parseDate(createdPurchase.created_at),
                    updatedAt = SelvemexSDK.parseDate(createdPurchase.updated_at),
                    companyName = createdPurchase.company_name,
                    steps = ProductsManager.buildSteps(productsManager, createdPurchase.id, purchaseProgress.steps)
            )
            // onSuccess runs inside the try, so an exception it throws also reaches onError as
            // NotSupported.
            onSuccess(purchase)
        } catch (e: Throwable) {
            onError(SelvemexSDKError.NotSupported)
        }
    }
}
