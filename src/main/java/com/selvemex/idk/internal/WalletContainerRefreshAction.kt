/*
 * Callback that hands back navigation to the profile's wallet view model.
 */
package com.selvemex.idk.internal

internal class WalletContainerRefreshAction(
        private val container: ProfileFragment
) : () -> Unit {
    override fun invoke() {
        container.walletViewModel.handleBackNavigation()
    }
}
