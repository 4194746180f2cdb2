package com.selvemex.idk.internal

internal class ViewModelResetLambda(
    private val owner: SmartCardRenewalRenewingFragment,
) : () -> Unit {
    /**
     * Clears errorShown first, then starts the renewal again.
     */
    override fun invoke() {
        owner.errorShown = false
        owner.viewModel.renew()
    }
}
