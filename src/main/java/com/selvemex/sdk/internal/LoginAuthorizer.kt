/*
 * Implements AuthorizationService by forwarding each call to the Authenticator keyed by the
 * payload's request id. Success callbacks are wrapped in adapters first, while failure callbacks
 * are passed through unchanged.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.URLLoginPayload

internal class LoginAuthorizer(
    private val authenticator: Authenticator
) : AuthorizationService {

    override fun authorizeLoginPayload(payload: URLLoginPayload, onAuthorizeSuccess: () -> Unit, onAuthorizeFailure: (error: SelvemexSDKError) -> Unit) {
        authenticator.authorizeLoginRequest(payload.requestId, AuthorizeSuccessCallback(onAuthorizeSuccess), onAuthorizeFailure)
    }

    override fun fetchAuthorizationInfo(payload: URLLoginPayload, onAuthorizationInfo: (AuthorizationInfo) -> Unit, onFetchAuthorizationInfoFailure: (error: SelvemexSDKError) -> Unit) {
        val callback = AuthorizationInfoCallback(onAuthorizationInfo)
        // The authenticator delivers a session, and the callback turns it into AuthorizationInfo
        // before the caller sees it.
        authenticator.fetchPasswordlessLoginSession(payload.requestId, callback, onFetchAuthorizationInfoFailure)
    }
}
