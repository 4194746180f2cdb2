package com.selvemex.idk.internal

import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import dialog.MessageDialog
import kotlin.jvm.internal.Ref

/**
 * Runs once the customer service page has opened from the purchase dialog: the dialog is
 * dismissed and the purchase is reported closed, as its OK button does.
 */
internal class ContactCustomerServiceAction(
    private val dialogRef: Ref.ObjectRef<MessageDialog>,
    private val owner: ProductPurchaseFragment
) : () -> Unit {

    override fun invoke() {
        dialogRef.element?.dismiss()
        owner.viewModel.onPurchaseClosed(false)
    }
}
