/*
 * Takes a fetched product list, completes it through ProductsManager.fetchPurchases and passes the
 * result to onSuccess, or reports an error.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.Product

internal class ProductsResultHandler(
    private val onError: (SelvemexSDKError) -> Unit,
    private val onSuccess: (List<Product>) -> Unit,
    private val productsManager: ProductsManager
) : (List<Product>) -> Unit {
    override fun invoke(products: List<Product>) {
        // An empty list is reported as NotFound rather than as an empty success.
        if (products.isEmpty()) {
            onError(SelvemexSDKError.NotFound)
        } else {
            try {
                onSuccess(ProductsManager.fetchPurchases(productsManager, products))
            } catch (e: Throwable) {
                onError(SelvemexSDKError.RemoteServiceError)
            }
        }
    }
}
