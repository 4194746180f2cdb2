/*
 * Retries the remote smart card login with the fragment's current authenticator and
 * authenticators.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginFragment

internal class RetryClickAction(
    private val receiver: RemoteSmartCardLoginFragment,
) : () -> Unit {
    override fun invoke() {
        receiver.viewModel.triggerLogin(receiver.authenticator, receiver.authenticators)
    }
}
