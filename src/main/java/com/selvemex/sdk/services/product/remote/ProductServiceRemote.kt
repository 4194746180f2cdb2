package com.selvemex.sdk.services.product.remote

import android.graphics.Bitmap
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.WebLoginRemoteResource

/**
 * Each call reports its result asynchronously through its success callback or its failure
 * callback.
 */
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

    /**
     * The key is delivered as the raw response text.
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
     * purchaseId may be null; it is sent alongside the product id unchanged.
     */
    fun fetchPurchaseURL(
        productId: String,
        purchaseId: String?,
        success: (url: WebLoginRemoteResource) -> Unit,
        failure: (err: SelvemexSDKError) -> Unit
    )
}
