/*
 * Handles the answer to the OTP verification by letting the response finish the login with the
 * caller's lambdas; the failure lambda also goes to the base callback.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.LoginRemoteResource

class OtpSuccessCallback(
    private val failure: (SelvemexSDKError) -> Unit,
    private val success: (LoginRemoteResource) -> Unit,
) : OnResultCallback<LoginRemoteResource>(failure) {
    override fun onResult(result: LoginRemoteResource) = result.completeLogin(failure, success)
}
