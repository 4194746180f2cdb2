/*
 * Turns a terms response into ExternalLinks and hands it to onLinks; a null body is reported
 * through onError as RemoteServiceError instead.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ExternalLinks
import com.selvemex.sdk.network.resources.TermsRemoteResource

internal class TermsLinksCallback(
    private val onError: (SelvemexSDKError) -> Unit,
    private val onLinks: (ExternalLinks) -> Unit,
    link: TermsLinksRepository,
    handler: TermsLinksHandler,
) : RemoteCallback<TermsRemoteResource>(onError, handler) {

    /**
     * Each address goes through TermsLinksRepository.toUrl, so a string that URL rejects as
     * malformed becomes a null entry rather than failing the whole response.
     */
    override fun onResponse(body: TermsRemoteResource?) {
        if (body != null) {
            onLinks(
                ExternalLinks(
                    TermsLinksRepository.toUrl(body.privacy_policy_url),
                    TermsLinksRepository.toUrl(body.faq_url),
                    TermsLinksRepository.toUrl(body.terms_url),
                )
            )
        } else {
            onError(SelvemexSDKError.RemoteServiceError)
        }
    }
}
