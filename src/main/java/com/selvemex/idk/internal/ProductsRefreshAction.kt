/*
 * Asks the products fragment's view model to load the products again.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductsFragment

internal class ProductsRefreshAction(private val fragment: ProductsFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.loadProducts()
    }
}
