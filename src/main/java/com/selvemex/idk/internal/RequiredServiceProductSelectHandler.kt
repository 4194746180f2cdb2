/*
 * Product selection handler: if the view model holds AuthorizationInfo, the view state moves to
 * PurchaseRequiredService for the chosen product; if it is null, the selection is ignored.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.remotelogin.checkrequiredservices.CheckRequiredServicesState

internal class RequiredServiceProductSelectHandler(private val fragment: RequiredServicesFragment): (CombinedProductPurchase) -> Unit {

    override fun invoke(product: CombinedProductPurchase) {
        val viewModel = fragment.viewModel
        viewModel.authorizationInfo?.let { authorizationInfo ->
            viewModel.mutableViewState.value = CheckRequiredServicesState.PurchaseRequiredService(authorizationInfo, product)
        }
    }
}
