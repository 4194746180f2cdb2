/*
 * Defines the callback-based purchase operations that Stub implements on top of NoReasonProvided.
 * No method returns a value; each result comes back only through its callbacks.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

/**
 * Each method reports back through its success callback, or through failure with a
 * SelvemexSDKError.
 */
internal interface SelfiesMissing {

    fun getProgress(purchaseId: String, success: (PurchaseProgressRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit)
    fun deletePurchase(purchaseId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)
    /**
     * In Stub, actionsToConfirm is assigned to the confirm field of an
     * ActionConfirmationRemoteResource.
     */
    fun confirmActions(purchaseId: String, actionsToConfirm: List<String>, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)
    /**
     * This takes a product id rather than a purchase id, and success receives the created purchase
     * resource.
     */
    fun createPurchase(productId: String, success: (PurchaseRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit)
}
