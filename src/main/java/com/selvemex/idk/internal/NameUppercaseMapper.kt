/*
 * Maps a combined purchase to its product name uppercased in the default locale.
 */
package com.selvemex.idk.internal

import java.util.Locale

internal object NameUppercaseMapper : (CombinedProductPurchase) -> String {

    override fun invoke(
        combinedPurchase: CombinedProductPurchase,
    ): String = combinedPurchase.product.name.uppercase(Locale.getDefault())

}
