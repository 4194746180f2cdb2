package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.idk.workflow.remotelogin.checkrequiredservices.CheckRequiredServicesViewModel
import com.selvemex.sdk.Product

/**
 * A product logo that can't be fetched shows the placeholder; the lists are published again.
 */
internal class ProductLogoErrorCallback(
    private val viewModel: CheckRequiredServicesViewModel,
    private val product: Product,
    private val products: List<Product>
) : () -> Unit {
    override fun invoke() {
        viewModel.imageStateByProductId[product.id] = ProductAdapter.ImageState.Placeholder
        viewModel.updateProducts(products)
    }
}
