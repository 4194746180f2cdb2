package com.selvemex.idk.internal

/**
 * Cancel on the renewal error dialog: the failed renewal is given up, as with the failed dialog's
 * secondary button.
 */
internal class ClearSmartCardAction(private val fragment: SmartCardRenewalRenewingFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.popBackToListOnRenewalFailed()
    }
}
