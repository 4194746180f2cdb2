/*
 * Holds a product's regular and square logo URLs, both required and non-null.
 */
package com.selvemex.sdk.network.resources

import androidx.annotation.Keep

@Keep
internal data class ProductLinks(
    val logo_url: String,
    val square_logo_url: String,
)
