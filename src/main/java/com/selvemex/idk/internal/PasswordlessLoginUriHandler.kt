package com.selvemex.idk.internal

import com.selvemex.idk.HandleUriResult
import com.selvemex.sdk.URLAction

internal class PasswordlessLoginUriHandler(val source: DeepLinkData, val onResult: (source: DeepLinkData, result: HandleUriResult) -> Unit, val login: URLAction.PasswordlessLogin) : () -> Unit {
    /**
     * If the link has no picture URI, onResult is never called.
     */
    override fun invoke() {
        source.pictureUri()?.let { uri ->
            onResult.invoke(source, HandleUriResult.PasswordlessLoginFlow(uri = uri, requestId = login.urlLoginPayload.requestId))
        }
    }
}
