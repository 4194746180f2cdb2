/*
 * Declares callback-based account and login calls; each takes an account id and reports failure as
 * a SelvemexSDKError, so callers get no return value.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource

/**
 * Account and login requests whose outcome is delivered through callbacks.
 */
internal interface AccountService {

    fun loadAccount(
        accountId: String,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )

    /**
     * Unlike the overload above, this takes isActive and passes the AccountRemoteResource to
     * onSuccess.
     */
    fun loadAccount(
        accountId: String,
        isActive: Boolean,
        onSuccess: (accounts: AccountRemoteResource) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )

    fun loadLogin(
        accountId: String,
        code: String,
        onSuccess: (decoded: LoginRemoteResource) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    )
}
