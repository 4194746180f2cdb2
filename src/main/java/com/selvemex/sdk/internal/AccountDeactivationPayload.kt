/*
 * Adapts an AuthorizationHandler to the AuthorizationService interface by handing each call, with
 * its payload and both callbacks, straight to the wrapped handler, so results and errors reach the
 * caller only through that handler.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.AuthorizationService
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLLoginPayload

class AccountDeactivationPayload(private val delegate: AuthorizationHandler) : AuthorizationService {

    override fun authorizeLoginPayload(
        payload: URLLoginPayload,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.authorizeLoginPayload(payload, onSuccess, onError)
    }

    override fun fetchAuthorizationInfo(
        url: URLLoginPayload,
        onSuccess: (AuthorizationInfo) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        // The url argument is a URLLoginPayload and is forwarded unchanged as the handler's
        // payload.
        delegate.fetchAuthorizationInfo(url, onSuccess, onError)
    }
}
