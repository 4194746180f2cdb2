/*
 * Reacts to a finished image download for one product by marking its image as loaded in the view
 * model's shared imageStates map and republishing the full view state.
 */
package com.selvemex.idk.profile.products

import android.graphics.Bitmap
import com.selvemex.idk.internal.CompletedPurchaseCheck
import com.selvemex.idk.internal.PendingOrRejectedStateCheck
import com.selvemex.idk.internal.filterPurchases
import com.selvemex.idk.internal.sortProducts
import com.selvemex.idk.internal.toProductEntries
import com.selvemex.idk.internal.withImageState
import com.selvemex.sdk.Product

internal class ProductImageLoadedHandler(
    private val viewModel: ProductsViewModel,
    private val product: Product,
    private val products: List<Product>
) : (Bitmap) -> Unit {
    override fun invoke(image: Bitmap) {
        viewModel.imageStates[product.id] = ProductAdapter.ImageState.Loaded(image)

        // All three lists are rebuilt from the whole products list, so other products keep the
        // image states already recorded; the map is written first so this product's bitmap appears
        // in the new state.
        viewModel.viewStateEvents.value = ProductsViewState(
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
