/*
 * Acts as a one-argument completion callback that forwards the login resource it receives on
 * invocation to the LoginManager's processLoginResource. The stored state and error callbacks are
 * passed along with it, so that call gets both channels for reporting.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.network.resources.LoginRemoteResource

internal class LoginResourceHandler(
    private val version: LoginManager,
    private val resource: LoginRemoteResource,
    private val onState: (LoginState) -> Unit,
    private val onError: (SelvemexSDKError) -> Unit,
) : (LoginRemoteResource) -> Unit {
    private fun handleResource(loaded: LoginRemoteResource) =
        version.processLoginResource(
            loaded,
            onState,
            onError,
        )

    override fun invoke(p1: LoginRemoteResource) = handleResource(p1)
}
