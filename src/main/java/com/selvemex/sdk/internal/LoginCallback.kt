/*
 * Forwards each login API response, with its error and result lambdas, to handleLoginResult.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.LoginRemoteResource

import kotlin.Unit

internal class LoginCallback(
    onError: (SelvemexSDKError) -> Unit,
    onResult: (LoginRemoteResource) -> Unit
) : ApiCallback<LoginRemoteResource>(onError) {

    /**
     * Kept as fields so onResponse can pass them on; the base also receives onError.
     */
    private val onError: (SelvemexSDKError) -> Unit = onError
    private val onResult: (LoginRemoteResource) -> Unit = onResult

    override fun onResponse(s: LoginRemoteResource) = handleLoginResult(s, onError, onResult)

}
