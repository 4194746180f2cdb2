/*
 * Dismisses the dialog held in the shared reference, if there is one, then always calls the
 * fragment's dismissAction.
 */
package com.selvemex.idk.internal

import dialog.MessageDialog
import kotlin.jvm.internal.Ref

internal class DismissDialogAction(private val dialogRef: Ref.ObjectRef<MessageDialog?>, private val callbacks: EnterOtpFragment) : () -> Unit {
  override fun invoke() {
    dialogRef.element?.dismiss()
    callbacks.dismissAction()
  }
}
