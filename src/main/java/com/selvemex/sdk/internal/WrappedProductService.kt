/*
 * Exposes the public ProductService interface by handing every call, unchanged, to a
 * ProductServiceInternal instance. Each method passes its arguments and the caller's onSuccess and
 * onError callbacks straight through, so results and errors arrive exactly as the internal service
 * delivers them. The wrapper keeps no state of its own and imposes no call order.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.InvitationPayload
import com.selvemex.sdk.Product
import com.selvemex.sdk.ProductService
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.PurchaseAction
import com.selvemex.sdk.PurchaseActionResolution
import com.selvemex.sdk.WebPurchase

/**
 * The wrapped service is private, so callers can reach it only through the interface methods
 * below.
 */
internal class WrappedProductService(private val service: ProductServiceInternal) : ProductService {

    override fun fetchAllProducts(onSuccess: (List<Product>) -> Unit, onError: (SelvemexSDKError) -> Unit) {
        service.fetchAllProducts(onSuccess, onError)
    }

    override fun fetchProductsByScope(
        scope: String,
        onSuccess: (List<Product>) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        service.fetchProductsByScope(scope, onSuccess, onError)
    }

    override fun fetchProductById(
        id: String,
        onSuccess: (Product) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        service.fetchProductById(id, onSuccess, onError)
    }

    /**
     * The external reference is forwarded as given, with no validation or trimming here.
     */
    override fun fetchProductByCompanyExternalReference(
        companyExternalReference: String,
        onSuccess: (Product) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        service.fetchProductByCompanyExternalReference(companyExternalReference, onSuccess, onError)
    }

    override fun fetchProductByInvitation(
        payload: InvitationPayload,
        onSuccess: (Product) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        service.fetchProductByInvitation(payload, onSuccess, onError)
    }

    override fun purchaseProduct(product: Product, onSuccess: (Purchase) -> Unit, onError: (SelvemexSDKError) -> Unit) {
        service.purchaseProduct(product, onSuccess, onError)
    }

    /**
     * Cancellation reports completion through a callback that takes no arguments.
     */
    override fun cancelPurchaseForProduct(product: Product, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
        service.cancelPurchaseForProduct(product, onSuccess, onError)
    }

    override fun resolveAction(resolution: PurchaseActionResolution, onSuccess: () -> Unit, onError: (SelvemexSDKError) -> Unit) {
        service.resolveAction(resolution, onSuccess, onError)
    }

    /**
     * Skipping and unskipping take no callbacks, so any outcome or failure is left to the internal
     * service.
     */
    override fun skipAction(action: PurchaseAction) {
        service.skipAction(action)
    }

    override fun unskipAction(action: PurchaseAction) {
        service.unskipAction(action)
    }

    override fun fetchWebPurchase(
        reference: String,
        onSuccess: (WebPurchase) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        service.fetchWebPurchase(reference, onSuccess, onError)
    }

    /**
     * A null reference is forwarded as null rather than replaced with a default.
     */
    override fun fetchWebPurchase(
        product: Product,
        reference: String?,
        onSuccess: (WebPurchase) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        service.fetchWebPurchase(product, reference, onSuccess, onError)
    }

    /**
     * The three fetchWebPurchase overloads are chosen by argument type at compile time, and each
     * forwards to the internal overload with the same parameters.
     */
    override fun fetchWebPurchase(
        payload: InvitationPayload,
        onSuccess: (WebPurchase) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        service.fetchWebPurchase(payload, onSuccess, onError)
    }
}
