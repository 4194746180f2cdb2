/*
 * Replaces the pricing's product image state with the placeholder and leaves the rest of the
 * pricing as it is; throws if the pricing value is null.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.idk.profile.service.details.ServiceDetailsViewModel

internal class ClearSelectedProductAction(private val viewModel: ServiceDetailsViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.mutablePricing.value = viewModel.mutablePricing.value!!.withProductImageState(
            ProductAdapter.ImageState.Placeholder
        )
    }
}
