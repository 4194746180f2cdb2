package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Product
import com.selvemex.sdk.network.resources.ProductRemoteResource

/**
 * Maps the received product resource to a product and passes it on,
 * reporting a remote service error if the mapping or delivery fails.
 */
internal class FetchProductByIdCallback(
    private val onSuccess: (Product) -> Unit,
    private val owner: SdkInstance,
    private val onError: (SelvemexSDKError) -> Unit
) : (ProductRemoteResource) -> Unit {
    override fun invoke(resource: ProductRemoteResource) {
        try {
            onSuccess(owner.toProduct(resource))
        } catch (e: Throwable) {
            onError(SelvemexSDKError.RemoteServiceError)
        }
    }
}
