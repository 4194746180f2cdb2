/*
 * Outcomes of the required-services check, set by the view model and mapped by
 * CheckRequiredServicesSolution to service requirements: idle, disabled, a purchase to offer, or a
 * purchased service with its smart card.
 */
package com.selvemex.idk.workflow.remotelogin.checkrequiredservices

import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SmartCard

sealed interface CheckRequiredServicesState {

    object Idle: CheckRequiredServicesState

    data class PurchaseRequiredService(
        val authorizationInfo: AuthorizationInfo,
        val combinedProductPurchase: CombinedProductPurchase
    ): CheckRequiredServicesState

    data class RequiredServicePurchased
    constructor
    (
        val authorizationInfo: AuthorizationInfo,
        val smartCard: SmartCard
    ): CheckRequiredServicesState

    object Disabled: CheckRequiredServicesState
}
