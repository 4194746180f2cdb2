/*
 * Routes each account API response, with the caller's error and success lambdas, to
 * handleAccountResult.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountRemoteResource

import kotlin.Unit

internal class AccountCallback(
    private val onError: (SelvemexSDKError) -> Unit,
    private val onSuccess: (AccountRemoteResource) -> Unit
): ApiCallback<AccountRemoteResource>(onError) {

    /**
     * onError also goes to the ApiCallback base.
     */
    override fun onResponse(s: AccountRemoteResource) = handleAccountResult(s, onError, onSuccess)

}
