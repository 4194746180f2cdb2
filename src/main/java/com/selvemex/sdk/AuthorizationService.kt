package com.selvemex.sdk

import java.net.URL

/**
 * Passwordless login: the session's information and its authorization.
 */
interface AuthorizationService {
    fun fetchAuthorizationInfo(
        payload: URLLoginPayload,
        success: (AuthorizationInfo) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    fun authorizeLoginPayload(
        payload: URLLoginPayload,
        success: (url: URL?) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
