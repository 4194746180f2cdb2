package com.selvemex.idk.internal

import androidx.annotation.StringRes
import com.selvemex.idk.profile.products.ProductAdapter

/**
 * What the service details screen shows of one purchased product.
 *
 * @param pricingGroupTitle string resource of the pricing group's title.
 */
internal data class ServiceDetailsUiState(
    val productName: String,
    val productDescription: String?,
    val productImageState: ProductAdapter.ImageState,
    val hasCompany: Boolean,
    val companyName: String,
    @StringRes val pricingGroupTitle: Int,
    val pricingName: String,
    val pricingDescription: String
) {
    fun withProductImageState(imageState: ProductAdapter.ImageState): ServiceDetailsUiState =
        copy(productImageState = imageState)
}
