/*
 * Each method asks one remote API for a call, then calls r on it with an adapter built from the
 * caller's callbacks. The caller's onError is passed into every adapter, and into the error
 * adapter when one is built, so all failure paths end at the same callback. Only loadProducts
 * builds its adapter without an error adapter.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ProductRemoteResource
import com.selvemex.sdk.network.resources.WebPurchaseRemoteResource

/**
 * Loads products and creates web purchases through the remote APIs,
 * passing results and errors to the given callbacks.
 */
internal class ProductRemoteRepository(
    private val productRemoteApi: ProductRemoteApi,
    private val purchaseRemoteApi: PurchaseRemoteApi,
    private val webPurchaseRemoteApi: WebPurchaseRemoteApi,
) : ProductRepository {
    override fun loadProducts(
        onSuccess: (List<ProductRemoteResource>) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    ) = productRemoteApi.getProducts()
        .r(ProductListResultAdapter(onError, onSuccess))

    /**
     * ProductErrorAdapter wraps the same onError that the result adapter holds, so either kind of
     * failure reaches one callback.
     */
    override fun getProduct(
        id: String,
        onSuccess: (ProductRemoteResource) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    ) = productRemoteApi.getProduct(id)
        .r(ProductResultAdapter(onError, onSuccess, ProductErrorAdapter(onError)))

    /**
     * The purchases of a product come from productRemoteApi, keyed by the product id, and their
     * errors go through PurchaseErrorAdapter rather than the product one.
     */
    override fun loadProductPurchases(
        id: String,
        onSuccess: (List<ProductRemoteResource>) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    ) = productRemoteApi.getProductPurchases(id)
        .r(ProductPurchasesResultAdapter(onError, onSuccess, PurchaseErrorAdapter(onError)))

    /**
     * The given resource goes to webPurchaseRemoteApi unchanged, and the result is handled by the
     * web purchase adapters.
     */
    override fun createWebPurchase(
        resource: WebPurchaseRemoteResource,
        onSuccess: (WebPurchaseRemoteResource) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    ) = webPurchaseRemoteApi.createWebPurchase(resource)
        .r(WebPurchaseResultAdapter(onError, onSuccess, WebPurchaseErrorAdapter(onError)))

    /**
     * Same shape as getProduct, but it calls getProductDetails and uses detail-specific result and
     * error adapters.
     */
    override fun getProductDetails(
        id: String,
        onSuccess: (ProductRemoteResource) -> Unit,
        onError: (SelvemexSDKError) -> Unit,
    ) = productRemoteApi.getProductDetails(id)
        .r(
            ProductDetailsResultAdapter(
                onError,
                onSuccess,
                ProductDetailsErrorAdapter(onError)
            )
        )
}
