package com.selvemex.idk.internal

internal object CompanyNameSelector : (CombinedProductPurchase) -> String {
    /**
     * A missing purchase or company name maps to U+FFFF, so in a string sort such items come after
     * named ones.
     */
    override fun invoke(item: CombinedProductPurchase): String = item.purchase?.companyName ?: "\uFFFF"
}
