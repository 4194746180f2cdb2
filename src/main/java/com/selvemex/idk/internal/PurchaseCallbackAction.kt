/*
 * Callback with no arguments that asks the purchase fragment to run its retry action.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.purchase.ProductPurchaseFragment

internal class PurchaseCallbackAction(
    private val fragment: ProductPurchaseFragment
) : () -> Unit {

    override fun invoke() {
        fragment.retryAction()
    }
}
