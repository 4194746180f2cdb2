package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import java.net.MalformedURLException
import java.net.URL

internal class ExternalLinkService(
    private val links: ExternalLinksRepository
) : ExternalLinkProvider {
    override fun fetchUrl(onUrl: (URL) -> Unit, onError: (SelvemexSDKError) -> Unit) {
        links.loadUrl({
            // A link that is not a valid URL is reported as a remote service failure
            try {
                onUrl(URL(it))
            } catch (e: MalformedURLException) {
                onError(SelvemexSDKError.RemoteServiceError)
            }
        }, onError)
    }

    override fun fetchText(onText: (String) -> Unit, onError: (SelvemexSDKError) -> Unit) {
        links.loadText(onText, onError)
    }
}
