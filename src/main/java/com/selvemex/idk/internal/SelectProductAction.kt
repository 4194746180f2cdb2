/*
 * Resets the selected product's image state to a placeholder, then passes the whole list to
 * updateProducts. The state is written first so that the update already sees the placeholder for
 * that product id.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductAdapter
import com.selvemex.idk.workflow.remotelogin.checkrequiredservices.CheckRequiredServicesViewModel
import com.selvemex.sdk.Product

internal class SelectProductAction(private val model: CheckRequiredServicesViewModel, private val product: Product, private val products: List<Product>) :
  () -> Unit {
  override fun invoke() {
    model.imageStateByProductId[product.id] = ProductAdapter.ImageState.Placeholder
    model.updateProducts(products)
  }
}
