package com.selvemex.sdk.services.product

import com.selvemex.sdk.Product
import com.selvemex.sdk.ProductService
import com.selvemex.sdk.SelvemexSDKError
import java.net.URL

/**
 * Internal counterpart of the public ProductService; it adds the purchase URL of a product, which
 * the web purchase of a product is made from.
 */
internal interface InternalProductService : ProductService {
    fun fetchPurchaseURL(product: Product, purchaseId: String?, success: (URL) -> Unit, failure: (SelvemexSDKError) -> Unit)
}
