/*
 * Extension on AuthorizeRemoteLoginViewModel that retries by calling loadAttributes again with the
 * same authorization info.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginViewModel
import com.selvemex.sdk.AuthorizationInfo

internal suspend fun AuthorizeRemoteLoginViewModel.retrySharableAttributesContinuation(authorizationInfo: AuthorizationInfo) {
    loadAttributes(authorizationInfo)
}
