/*
 * Passes a loaded product list to ResponseHandler, which chooses between onSuccess and onError,
 * and gives the base JsonApiCallback the same onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ProductRemoteResource

internal class ProductListResultAdapter(
    private val onError: (SelvemexSDKError) -> Unit,
    private val onSuccess: (List<ProductRemoteResource>) -> Unit,
) : JsonApiCallback<List<ProductRemoteResource>>(onError) {
    /**
     * No error adapter goes to the base callback here, unlike the single-product, purchase and
     * detail adapters.
     */
    override fun onResult(result: List<ProductRemoteResource>) {
        ResponseHandler.handle(result, onError, onSuccess)
    }
}
