/*
 * A no-argument action that calls refresh on the held DeleteAccountConfirmFragment.
 */
package com.selvemex.idk.internal

internal class RefreshViewModelAction(private val viewModel: DeleteAccountConfirmFragment) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
