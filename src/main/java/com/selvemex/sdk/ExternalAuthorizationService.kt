/*
 * Exposes authorization by passing fetchAuthorizationInfo and authorizeLoginPayload, with their
 * payload and callbacks, straight to InternalAuthorizationService.
 */
package com.selvemex.sdk

import com.selvemex.sdk.services.authorization.InternalAuthorizationService
import java.net.URL

/**
 * This class provides the external interface to authorization.
 * @see AuthorizationService
 */
internal class ExternalAuthorizationService(
    private val internalAuthorizationService: InternalAuthorizationService
) : AuthorizationService {

    override fun fetchAuthorizationInfo(
        payload: URLLoginPayload,
        success: (AuthorizationInfo) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) = internalAuthorizationService.fetchAuthorizationInfo(payload, success, failure)

    /**
     * The URL given to success may be null, and it is passed through exactly as the internal
     * service supplies it.
     */
    override fun authorizeLoginPayload(
        payload: URLLoginPayload,
        success: (url: URL?) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) = internalAuthorizationService.authorizeLoginPayload(payload, success, failure)
}
