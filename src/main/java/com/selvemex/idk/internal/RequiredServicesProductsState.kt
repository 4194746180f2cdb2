/*
 * Holds adapter items split into in-progress products and available products.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.products.ProductAdapter

internal data class RequiredServicesProductsState(
    val inProgressProducts: List<ProductAdapter.AdapterItem>,
    val availableProducts: List<ProductAdapter.AdapterItem>
)
