package com.selvemex.idk.internal

/**
 * The result a product purchase screen reports to its host when it closes.
 */
internal sealed class PurchaseState2 {
    /**
     * @param isNewSmartCardRequired the last used smart card changed while the purchase was open.
     * @param onlyOneProductPurchasable the purchase screen was opened for the only product on offer.
     * @param productPurchaseCompleted the server holds more completed purchases than when the
     * screen opened.
     * @param productPurchaseInProgress the server holds a pending or rejected purchase of this
     * product.
     */
    data class PurchaseClosed(
        val isNewSmartCardRequired: Boolean,
        val onlyOneProductPurchasable: Boolean,
        val productPurchaseCompleted: Boolean,
        val productPurchaseInProgress: Boolean
    ) : PurchaseState2()
}
