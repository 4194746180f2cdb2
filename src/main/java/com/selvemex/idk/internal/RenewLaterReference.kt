/*
 * Clears the fragment's errorShown flag, then launches renewCoroutine on the renew view model's
 * coroutine scope.
 */
package com.selvemex.idk.internal

import kotlinx.coroutines.launch

internal class RenewLaterReference(
    private val receiver: RenewFragment
): Function0<Unit> {

    override fun invoke() {
        receiver.errorShown = false
        with(receiver.viewModel.renewViewModel) {
            coroutineScope.launch { renewCoroutine(this@with) }
        }
    }
}
