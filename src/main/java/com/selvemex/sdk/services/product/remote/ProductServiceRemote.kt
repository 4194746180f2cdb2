/*
 * Defines the callback-style product operations that ProductServiceRemoteImpl carries out over
 * ProductClient and ResourceClient. Each method takes a success lambda for the parsed result and a
 * failure lambda for a SelvemexSDKError instead of returning a value, so callers get results
 * through the lambdas once the request completes.
 */
package com.selvemex.sdk.services.product.remote

import android.graphics.Bitmap
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.WebLoginRemoteResource

internal interface ProductServiceRemote {
    fun fetchProducts(
        success: (list:List<ProductRemoteResource>) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    fun fetchProductsByScope(
        scope: String,
        success: (list:List<ProductRemoteResource>) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    fun fetchProduct(
        id: String,
        success: (product: ProductRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    fun fetchProductByCompanyExternalReference(
        companyExternalReference: String,
        success: (product: ProductRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    /**
     * Creates a web login for whatever the resource names (a product and purchase, a company
     * external reference or an invitation).
     */
    fun fetchWebLogin(
        webLoginRemoteResource: WebLoginRemoteResource,
        success: (webLogin: WebLoginRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    /**
     * Yields the key body as plain text rather than a parsed resource.
     */
    fun fetchPublicKey(
        success: (key: String) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    fun fetchProductImage(
        url: String,
        success: (image: Bitmap) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )

    /**
     * Builds the web-login resource itself from productId and an optional purchaseId, while
     * fetchWebLogin takes a prepared resource; both post to the same web_logins endpoint.
     */
    fun fetchPurchaseURL(
        productId: String,
        purchaseId: String?,
        success: (url: WebLoginRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )
}
