/*
 * Dismisses the dialog held in the shared reference, if one is set, then reports the purchase
 * closed to the owner's view model with false.
 */
package com.selvemex.idk.internal

import android.app.Dialog
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import dialog.MessageDialog
import kotlin.jvm.internal.Ref

internal class DismissPurchaseDialogAction(
    private val dialogRef: Ref.ObjectRef<MessageDialog>,
    private val owner: ProductPurchaseFragment
) : () -> Unit {

    override fun invoke() {
        // Read at call time, so a later assignment is seen.
        val dialog: MessageDialog? = dialogRef.element
        if (dialog != null) {
            dialog.dismiss()
        }
        val viewModel = owner.viewModel
        viewModel.onPurchaseClosed(false)
    }
}
