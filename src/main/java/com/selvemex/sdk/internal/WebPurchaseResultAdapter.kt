/*
 * Passes a created web purchase to ResponseHandler, which chooses between onSuccess and onError.
 * The base JsonApiCallback gets the same onError together with a WebPurchaseErrorAdapter.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.WebPurchaseRemoteResource

internal class WebPurchaseResultAdapter(
    private val onError: (SelvemexSDKError) -> Unit,
    private val onSuccess: (WebPurchaseRemoteResource) -> Unit,
    errorAdapter: WebPurchaseErrorAdapter,
) : JsonApiCallback<WebPurchaseRemoteResource>(onError, errorAdapter) {
    override fun onResult(result: WebPurchaseRemoteResource) {
        ResponseHandler.handle(result, onError, onSuccess)
    }
}
