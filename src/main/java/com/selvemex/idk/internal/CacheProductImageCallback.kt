/*
 * When a product's bitmap arrives, records it as Loaded in the view model's image map under the
 * product id, then calls updateProducts with the product list captured at construction.
 */
package com.selvemex.idk.internal

import android.graphics.Bitmap
import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.idk.workflow.remotelogin.checkrequiredservices.CheckRequiredServicesViewModel
import com.selvemex.sdk.Product

internal class CacheProductImageCallback(
    private val viewModel: CheckRequiredServicesViewModel,
    private val product: Product,
    private val products: List<Product>
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        viewModel.imageStateByProductId[product.id] = ProductAdapter.ImageState.Loaded(bitmap = bitmap)
        // The map entry is written first, so updateProducts already sees the loaded image.
        viewModel.updateProducts(products)
    }
}
