/*
 * Retries remote smart-card login by running the fragment's view model authentication again with
 * the fragment's current authenticator values.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginFragment

internal class RemoteSmartCardRetryAction(private val fragment: RemoteSmartCardLoginFragment) : () -> Unit {

    override fun invoke() {
        fragment.getViewModel().authenticate(fragment.authenticator, fragment.authenticators)
    }
}
