/*
 * Groups the three sorted product lists that the image handlers publish together.
 */
package com.selvemex.idk.profile.products

internal data class ProductsViewState(
    val inProgressProducts: List<ProductAdapter.AdapterItem>,
    val completedProducts: List<ProductAdapter.AdapterItem>,
    val availableProducts: List<ProductAdapter.AdapterItem>
)
