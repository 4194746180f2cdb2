/*
 * A no-argument callback that dismisses the contact-support dialog held in a shared reference and
 * then hands the cancel to the owning error handler.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import kotlin.jvm.internal.Ref

internal class DismissContactSupportDialog(
    private val dialogReference: Ref.ObjectRef<MessageDialog>,
    private val owner: LoginErrorHandler
): () -> Unit {

    override fun invoke() {
        // The referenced dialog is a lateinit local of the owner
        val contactSupportDialog = dialogReference.element
            ?: throw UninitializedPropertyAccessException("lateinit property contactSupportDialog has not been initialized")
        // The dialog is closed before the owner is told, so the owner's cancel handling runs with
        // the dialog already gone.
        contactSupportDialog.dismiss()
        owner.onCancelClick()
    }
}
