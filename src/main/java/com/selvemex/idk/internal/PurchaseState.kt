/*
 * The states fall into three groups: the product requirement, the service requirement, and
 * completion. Requirement states either carry the authorization info and smart card from a
 * purchase already made, or carry the combined purchase still to be made. The object states are
 * singletons, so callers tell them apart with `is` checks or identity.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SmartCard

/**
 * States of the product and service purchase flow.
 */
internal sealed class PurchaseState : Solution {

    //region Product
    sealed class ProductRequirement : PurchaseState() {
        object ProductNone : ProductRequirement()
        /**
         * Requirement already met: carries the authorization and smart card it produced.
         */
        data class RequiredProductPurchased(val authorizationInfo: AuthorizationInfo,
                                            val smartCard: SmartCard) : ProductRequirement()
        /**
         * The company reference may be null, while the purchase to run is always present.
         */
        data class PurchaseRequiredProduct(val companyExternalReference: String?,
                                           val combinedProductPurchase: CombinedProductPurchase) : ProductRequirement()
    }
    //endregion

    //region Service
    sealed class ServiceRequirement : PurchaseState() {
        object ServiceNone : ServiceRequirement()
        data class RequiredServicePurchased(val authorizationInfo: AuthorizationInfo,
                                            val smartCard: SmartCard) : ServiceRequirement()
        /**
         * Unlike the product case, this carries authorization info rather than a company
         * reference.
         */
        data class PurchaseRequiredService(val authorizationInfo: AuthorizationInfo,
                                           val combinedProductPurchase: CombinedProductPurchase) : ServiceRequirement()
    }
    //endregion

    //region Completing purchase
    data class RequiredServicePurchaseFinished(val isSmartCardCreated: Boolean) : PurchaseState()

    /**
     * Two-step marker telling whether finalization is still pending or done.
     */
    sealed class PurchaseFinalization : PurchaseState() {
        object PendingFinalization : PurchaseFinalization()
        object DoneFinalization : PurchaseFinalization()
    }

    /**
     * Records how the product purchase ended: completed or cancelled.
     */
    sealed class ProductPurchase : PurchaseState() {
        object CompletedProductPurchase : ProductPurchase()
        object CancelledProductPurchase : ProductPurchase()
    }
    //endregion
}
