/*
 * When invoked, clears the fragment's errorShown flag, then relaunches renew with the stored
 * targetUrl in the renew view model's coroutine scope.
 */
package com.selvemex.idk.internal

import kotlinx.coroutines.launch

private class RetryRenewAction(
    private val fragment: RenewFragment
) : (() -> Unit) {

    override fun invoke() {
        fragment.errorShown = false
        with(fragment.viewModel.renewViewModel) {
            coroutineScope.launch {
                renew(targetUrl)
            }
        }
    }
}
