/*
 * Function object that dismisses the dialog held in the reference, then reports a cancel click to
 * the login error handler.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import kotlin.jvm.internal.Ref

internal class DismissContactSupportAction(
    private val dialogRef: Ref.ObjectRef<MessageDialog>,
    private val supportHandler: LoginErrorHandler,
) : () -> Unit {
    override fun invoke() {
        dialogRef.element.dismiss()
        supportHandler.onCancelClick()
    }
}
