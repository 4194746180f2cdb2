package com.selvemex.sdk

/**
 * Every fetch, purchase, cancel and resolve call reports only through its success or failure
 * callback. skipAction and unskipAction take no callbacks and return nothing, so their effect
 * shows only on the action passed in. The three fetchWebPurchase overloads locate the same result
 * from a company external reference, from a product with a purchase id, or from an invitation
 * payload.
 */
interface ProductService {

    /**
     * Gets all products available for an application
     *
     * @param success receives the products (Case), each consisting of various steps to take
     */
    fun fetchAllProducts(success: (List<Product>) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Fetches a product by its id
     *
     * @param id id of the product
     * @param success receives the product
     */
    fun fetchProductById(id: String, success: (Product) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Starts the purchase of an product.
     *
     * @param product A Case, consisting of steps that must be completed before the product can be purchased
     * @param success receives the Case purchase
     */
    fun purchaseProduct(product: Product, success: (Purchase) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Cancel the purchase of a product.
     *
     * @param product A Case, consisting of steps that must be completed before the product can be purchased
     */
    fun cancelPurchaseForProduct(product: Product, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Resolves a purchase action
     * @param success callback when a purchase action has been completed
     * @param failure callback when a purchase action has not been completed
     * @param actionResolution: resolution request for an action
     */
    fun resolveAction(actionResolution: PurchaseActionResolution, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Allows skipping PurchaseAction.
     * Marks PurchaseAction.skipped as true if PurchaseAction can be skipped.
     */
    fun skipAction(action: PurchaseAction)

    /**
     * Allows unskipping PurchaseAction.
     * Marks PurchaseAction.skipped as false. Nothing will happen if PurchaseAction can not be skipped.
     * @param action is checked to determine if it was skipped.
     */
    fun unskipAction(action: PurchaseAction)


    /**
     * Get product by Company External Reference
     * @param companyExternalReference companyExternalReference of the product
     * @param success callback on success
     */
    fun fetchProductByCompanyExternalReference(companyExternalReference: String, success: (Product) -> Unit, failure: (SelvemexSDKError) -> Unit)


    /**
     * Get web purchase by Company External Reference
     * @param companyExternalReference company external reference of the product
     */
    fun fetchWebPurchase(companyExternalReference: String, success: (WebPurchase) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Get web purchase
     * @param product of the product
     * @param purchaseId id of the purchase
     */
    fun fetchWebPurchase(product: Product, purchaseId: String?, success: (WebPurchase) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Get web purchase by Invitation
     * @param invitationPayload invitation
     */
    fun fetchWebPurchase(invitationPayload: InvitationPayload, success: (WebPurchase) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Returns Product from a Universal Link
     */
    fun fetchProductByInvitation(invitationPayload: InvitationPayload, success: (Product) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Fetches all products for a certain scope, filtering all others
     * @param scope your case scope
     */
    fun fetchProductsByScope(scope: String, success: (List<Product>) -> Unit, failure: (SelvemexSDKError) -> Unit)


}
