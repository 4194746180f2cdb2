package com.selvemex.sdk

import com.selvemex.sdk.services.product.InternalProductService

import java.net.URL

/**
 * Public product service that delegates all operations to the internal product service.
 *
 * This service manages product information retrieval, purchase flows,
 * and required user actions during the product purchase process.
 */
internal class ExternalProductService(private val internalProductService: InternalProductService) : ProductService {

    /**
     * Cancels the purchase for a specific product.
     *
     * @param product The product for which to cancel the purchase
     * @param success Callback when the purchase has been successfully cancelled
     * @param failure Callback providing any error that occurred
     */
    override fun cancelPurchaseForProduct(product: Product, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        internalProductService.cancelPurchaseForProduct(product, success, failure)
    }

    /**
     * Fetches all available products.
     *
     * @param success Callback providing the list of available products
     * @param failure Callback providing any error that occurred
     */
    override fun fetchAllProducts(success: (products: List<Product>) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        internalProductService.fetchAllProducts(success, failure)
    }

    /**
     * Fetches products filtered by a specific scope.
     *
     * @param scope The scope to filter the products by
     * @param success Callback providing the list of filtered products
     * @param failure Callback providing any error that occurred
     */
    override fun fetchProductsByScope(scope: String, success: (products: List<Product>) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // scope is passed verbatim, so an empty string is not filtered out here.
        internalProductService.fetchProductsByScope(scope, success, failure)
    }

    /**
     * Fetches the URL required to complete a purchase.
     *
     * @param product The product for which to get the purchase URL
     * @param purchaseId The identifier of the purchase, may be null
     * @param success Callback providing the URL for the purchase
     * @param failure Callback providing any error that occurred
     */
    fun fetchPurchaseURL(product: Product, purchaseId: String?, success: (url: URL) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // purchaseId is nullable and is passed through as null when absent. This layer substitutes
        // no default.
        internalProductService.fetchPurchaseURL(product, purchaseId, success, failure)
    }

    override fun fetchProductById(id: String, success: (Product) -> Unit, failure: (SelvemexSDKError) -> Unit) =
        internalProductService.fetchProductById(id, success, failure)

    override fun fetchProductByCompanyExternalReference(companyExternalReference: String, success: (Product) -> Unit, failure: (SelvemexSDKError) -> Unit) =
        internalProductService.fetchProductByCompanyExternalReference(companyExternalReference, success, failure)

    override fun fetchProductByInvitation(invitationPayload: InvitationPayload, success: (Product) -> Unit, failure: (SelvemexSDKError) -> Unit) =
        internalProductService.fetchProductByInvitation(invitationPayload, success, failure)

    override fun fetchWebPurchase(companyExternalReference: String, success: (WebPurchase) -> Unit, failure: (SelvemexSDKError) -> Unit) =
        internalProductService.fetchWebPurchase(companyExternalReference, success, failure)

    override fun fetchWebPurchase(product: Product, purchaseId: String?, success: (WebPurchase) -> Unit, failure: (SelvemexSDKError) -> Unit) =
        internalProductService.fetchWebPurchase(product, purchaseId, success, failure)

    override fun fetchWebPurchase(invitationPayload: InvitationPayload, success: (WebPurchase) -> Unit, failure: (SelvemexSDKError) -> Unit) =
        internalProductService.fetchWebPurchase(invitationPayload, success, failure)

    /**
     * Initiates the purchase process for a product.
     *
     * @param product The product to purchase
     * @param success Callback providing the purchase details
     * @param failure Callback providing any error that occurred
     */
    override fun purchaseProduct(product: Product, success: (purchase: Purchase) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // success receives a Purchase from the internal service. Nothing in this layer builds or
        // alters it.
        internalProductService.purchaseProduct(product, success, failure)
    }

    /**
     * Resolves a required action during the purchase process.
     *
     * @param actionResolution The resolution details for the action
     * @param success Callback when the action has been successfully resolved
     * @param failure Callback providing any error that occurred
     */
    override fun resolveAction(actionResolution: PurchaseActionResolution, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // success takes no arguments, so the outcome of the resolution is not returned through
        // this call.
        internalProductService.resolveAction(actionResolution, success, failure)
    }

    /**
     * Marks an action as skipped.
     *
     * @param action The action to skip
     */
    override fun skipAction(action: PurchaseAction) {
        // There are no callbacks and no return value, so the caller gets no confirmation that the
        // skip took effect.
        internalProductService.skipAction(action)
    }

    /**
     * Marks an action as not skipped.
     *
     * @param action The action to unskip
     */
    override fun unskipAction(action: PurchaseAction) {
        // Each skip and unskip call is forwarded immediately. Their effect follows the order in
        // which the caller makes them.
        internalProductService.unskipAction(action)
    }
}
