/*
 * Converts a fetched list of remote product resources into Products through the SdkService and
 * reports the result through onSuccess or onError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Product
import com.selvemex.sdk.network.resources.ProductRemoteResource

internal class ProductListHandler(
    private val onError: (SelvemexSDKError) -> Unit,
    private val onSuccess: (List<Product>) -> Unit,
    private val instance: SdkService
) : (List<ProductRemoteResource>) -> Unit {

    override fun invoke(resource: List<ProductRemoteResource>) {
        handle(resource)
    }

    fun handle(resource: List<ProductRemoteResource>) {
        // An empty list is reported as NotFound instead of an empty success.
        if (resource.isEmpty()) {
            onError(SelvemexSDKError.NotFound)
            return
        }

        // A throwable from the conversion or from onSuccess itself becomes RemoteServiceError, so
        // onError can follow an onSuccess call.
        try {
            onSuccess(instance.toProducts(resource))
        } catch (throwable: Throwable) {
            onError(SelvemexSDKError.RemoteServiceError)
        }
    }
}
