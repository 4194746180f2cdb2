/*
 * Outcomes of the required-product check, emitted by CERRequiredProductViewModel and turned into
 * workflow solutions by RequiredProductSolution.
 */
package com.selvemex.idk.workflow.remotelogin.cer.requiredproduct

import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SmartCard

internal sealed class RequiredProductState {
    object Idle : RequiredProductState()

    /**
     * companyExternalReference is null when a pending purchase already exists.
     */
    data class PurchaseRequiredProduct(
        val companyExternalReference: String?,
        val combinedProductPurchase: CombinedProductPurchase
    ) : RequiredProductState()

    data class RequiredProductPurchased(
        val authorizationInfo: AuthorizationInfo,
        val smartCard: SmartCard
    ) : RequiredProductState()

    object ServiceRegistrationDisabled : RequiredProductState()
}
