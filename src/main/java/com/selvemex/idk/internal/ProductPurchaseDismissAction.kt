/*
 * Dismisses whatever dialog the shared reference holds at call time and skips this when the
 * reference is empty. It then closes the purchase on the fragment's view model with false.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import kotlin.jvm.internal.Ref

internal class ProductPurchaseDismissAction(
    private val dialogRef: Ref.ObjectRef<j0.a?>,
    private val purchaseFragment: ProductPurchaseFragment
) : () -> Unit {
    override fun invoke() {
        dialogRef.element?.dismiss()
        with(purchaseFragment) {
            viewModel.closePurchase(false)
        }
    }
}
