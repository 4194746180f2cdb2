package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

/**
 * Each method reports back through its success callback, or through failure with a
 * SelvemexError.
 */
internal interface SelfiesMissing {

    fun getProgress(purchaseId: String, success: (PurchaseProgressRemoteResource) -> Unit, failure: (SelvemexError) -> Unit)
    fun deletePurchase(purchaseId: String, success: () -> Unit, failure: (SelvemexError) -> Unit)
    /**
     * Stub sends actionsToConfirm as the confirm field of the request body.
     */
    fun confirmActions(purchaseId: String, actionsToConfirm: List<String>, success: () -> Unit, failure: (SelvemexError) -> Unit)
    fun createPurchase(productId: String, success: (PurchaseRemoteResource) -> Unit, failure: (SelvemexError) -> Unit)
}
