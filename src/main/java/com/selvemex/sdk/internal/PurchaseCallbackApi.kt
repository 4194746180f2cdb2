/*
 * Declares callback-style purchase operations keyed by a purchase id. Each one reports through
 * onSuccess or onError rather than returning a value.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.PurchaseProgressRemoteResource
import com.selvemex.sdk.network.resources.PurchaseRemoteResource

internal interface PurchaseCallbackApi {

    fun getPurchase(
        id: String,
        onSuccess: (PurchaseRemoteResource) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )

    /**
     * Takes the ons list in addition to the id, and success carries no payload.
     */
    fun submitPurchase(id: String, ons: List<String>, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit)

    fun getPurchaseProgress(id: String, onSuccess: (PurchaseProgressRemoteResource) -> Unit, onError: (SelvemexSDKError) -> Unit)

    /**
     * Like submitPurchase, success is signalled with no payload.
     */
    fun confirmPurchase(id: String, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit)
}
