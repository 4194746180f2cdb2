package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Product
import com.selvemex.sdk.network.resources.ProductRemoteResource

/**
 * Maps the received product resources to products and passes them on,
 * reporting a remote service error if the mapping or delivery fails.
 */
internal class FetchAllProductsCallback(
    private val onSuccess: (List<Product>) -> Unit,
    private val owner: SdkInstance,
    private val onError: (SelvemexSDKError) -> Unit
) : (List<ProductRemoteResource>) -> Unit {
    override fun invoke(productRemoteResources: List<ProductRemoteResource>) {
        try {
            onSuccess(owner.toProducts(productRemoteResources))
        } catch (e: Throwable) {
            onError(SelvemexSDKError.RemoteServiceError)
        }
    }
}
