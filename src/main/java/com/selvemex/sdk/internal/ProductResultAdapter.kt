/*
 * Passes one loaded product to ResponseHandler, which chooses between onSuccess and onError. The
 * base JsonApiCallback gets the same onError together with a ProductErrorAdapter.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ProductRemoteResource

internal class ProductResultAdapter(
    private val onError: (SelvemexSDKError) -> Unit,
    private val onSuccess: (ProductRemoteResource) -> Unit,
    errorAdapter: ProductErrorAdapter,
) : JsonApiCallback<ProductRemoteResource>(onError, errorAdapter) {
    override fun onResult(result: ProductRemoteResource) {
        ResponseHandler.handle(result, onError, onSuccess)
    }
}
