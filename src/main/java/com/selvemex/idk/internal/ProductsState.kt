package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductAdapter

/**
 * The two product lists of the required services screen: purchases in progress and products that
 * can be bought, each with its logo state.
 */
internal data class ProductsState(
    val inProgressProducts: List<ProductAdapter.AdapterItem>,
    val availableProducts: List<ProductAdapter.AdapterItem>
)
