/*
 * Turns a no-argument success callback into a function of a login resource, ignoring the resource.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.LoginRemoteResource

private class LoginResultCallbackAdapter(
    private val onSuccess: () -> Unit,
) : (LoginRemoteResource) -> Unit {
    override fun invoke(resource: LoginRemoteResource) = onSuccess.invoke()
}
