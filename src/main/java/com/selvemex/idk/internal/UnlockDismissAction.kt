/*
 * Function object that dismisses the dialog when the reference holds one, clears the smart-card
 * selection in the unlock view model, then asks the unlock fragment to retry.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockViewModel
import dialog.MessageDialog
import kotlin.jvm.internal.Ref

internal class UnlockDismissAction(
    private val dialogRef: Ref.ObjectRef<MessageDialog?>,
    private val unlockFragment: AuthenticatorUnlockFragment,
) : () -> Unit {
    override fun invoke() {
        dialogRef.element?.dismiss()
        val viewModel = unlockFragment.viewModel as AuthenticatorUnlockViewModel
        viewModel.smartCardRepository.clearSelection()
        unlockFragment.onRetry()
    }
}
