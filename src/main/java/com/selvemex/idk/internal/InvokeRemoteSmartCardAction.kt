/*
 * Wraps the remote smart card login fragment's callback as a no-argument action, running it on
 * each call.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginFragment

internal class InvokeRemoteSmartCardAction(private val remoteSmartCardStep: RemoteSmartCardLoginFragment): () -> Unit {

    override fun invoke() {
        remoteSmartCardStep.callback()
    }

}
