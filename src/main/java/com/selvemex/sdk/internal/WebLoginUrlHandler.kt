/*
 * Converts a web-login response into a URL for onSuccess, and reports an unparseable address as
 * RemoteServiceError.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.WebLoginRemoteResource

import java.net.MalformedURLException
import java.net.URL

internal class WebLoginUrlHandler(
        private val onSuccess: (URL) -> Unit,
        private val onError: (SelvemexSDKError) -> Unit,
) : (WebLoginRemoteResource) -> Unit {
    override fun invoke(webLoginRemoteResource: WebLoginRemoteResource) {
        try {
            val webLoginUrl = URL(webLoginRemoteResource.web_login_url)
            onSuccess(webLoginUrl)
        } catch (e: MalformedURLException) {
            onError(SelvemexSDKError.RemoteServiceError)
        }
    }
}
