/*
 * Counterpart of the loaded-image handler: puts one product back to a placeholder in the shared
 * imageStates map and republishes the full view state.
 */
package com.selvemex.idk.profile.products

import com.selvemex.idk.internal.CompletedPurchaseCheck
import com.selvemex.idk.internal.PendingOrRejectedStateCheck
import com.selvemex.idk.internal.filterPurchases
import com.selvemex.idk.internal.sortProducts
import com.selvemex.idk.internal.toProductEntries
import com.selvemex.idk.internal.withImageState
import com.selvemex.sdk.Product

internal class ProductImageResetHandler(
    private val viewModel: ProductsViewModel,
    private val product: Product,
    private val products: List<Product>
) : () -> Unit {
    override fun invoke() {
        viewModel.imageStates[product.id] = ProductAdapter.ImageState.Placeholder

        // Rebuilding every list from the full products list after the map write shows the
        // placeholder for this product while all other products keep the images already recorded
        // for them.
        viewModel.viewStateEvents.value =
            ProductsViewState(
                inProgressProducts = products.filterPurchases(PendingOrRejectedStateCheck)
                    .sortProducts()
                    .withImageState(viewModel.imageStates),
                completedProducts = products.filterPurchases(CompletedPurchaseCheck)
                    .sortProducts()
                    .withImageState(viewModel.imageStates),
                availableProducts = products.toProductEntries(true)
                    .sortProducts()
                    .withImageState(viewModel.imageStates)
            )
    }
}
