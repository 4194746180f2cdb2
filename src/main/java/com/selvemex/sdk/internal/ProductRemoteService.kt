/*
 * Defines a callback-based contract for remote product calls: listing all products or those in a
 * scope, and fetching a web-login purchase URL for a product id with an optional scope.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.WebLoginRemoteResource
import com.selvemex.sdk.SelvemexSDKError

internal interface ProductRemoteService {
    fun fetchAllProducts(success: (List<ProductRemoteResource>) -> Unit, failure: (SelvemexSDKError) -> Unit)
    fun fetchProductsByScope(scope: String, success: (List<ProductRemoteResource>) -> Unit, failure: (SelvemexSDKError) -> Unit)
    fun fetchPurchaseUrl(id: String, scope: String?, success: (WebLoginRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit)
}
