/*
 * Supplies a new ProductsViewModel on each call, as a factory function.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductsViewModel

internal object ProductsViewModelFactory: () -> ProductsViewModel {
    override fun invoke() = ProductsViewModel()
}
