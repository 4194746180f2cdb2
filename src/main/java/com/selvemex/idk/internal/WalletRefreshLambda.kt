/*
 * On each call, reads the fragment's walletViewModelLazy and calls handleBackNavigation on its
 * value.
 */
package com.selvemex.idk.internal

internal class WalletRefreshLambda(
    private val fragment: ServiceDetailsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.walletViewModelLazy.value.handleBackNavigation()
    }
}
