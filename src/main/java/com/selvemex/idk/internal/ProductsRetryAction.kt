/*
 * When invoked, asks the presenter's wallet view model to handle back navigation.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductsFragment2

internal class ProductsRetryAction(
    private val presenter: ProductsFragment2
) : () -> Unit {
    override fun invoke() {
        presenter.walletViewModel.handleBackNavigation()
    }
}
