/*
 * Fetches all products from the products view model's repository, suspending until it returns; the
 * result is typed Any.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductsViewModel

internal class FetchProductsContinuation2(
    private val productsViewModel: ProductsViewModel
) {

    suspend operator fun invoke(): Any {
        return productsViewModel.productRepository.getAllProducts()
    }

}
