/*
 * Fetches the terms resource through TermsClient asynchronously, turns its three link strings into
 * ExternalLinks for the success callback, and reports errors through the failure callback.
 */
package com.selvemex.sdk.services.terms

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ExternalLinks
import com.selvemex.sdk.network.resources.TermsRemoteResource
import com.selvemex.sdk.services.terms.remote.TermsClient
import com.selvemex.sdk.utils.ErrorParsingCallback

import java.net.MalformedURLException
import java.net.URL

internal class InternalTermsServiceImpl(private val client: TermsClient) : InternalTermsService {

    /**
     * Catches only MalformedURLException, so an unparsable link becomes null while the other links
     * are still delivered.
     */
    private fun parseUrl(url: String?): URL? {
        return try {
            URL(url)
        } catch (e: MalformedURLException) {
            null
        }
    }

    override fun fetchExternalLinks(success: (ExternalLinks) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The second argument maps any error to RemoteServiceError and ignores both of its inputs.
        client.getTerms().enqueue(object : ErrorParsingCallback<TermsRemoteResource>(
            failure,
            { _, _ -> SelvemexSDKError.RemoteServiceError }
        ) {
            override fun onSuccessfulResponse(body: TermsRemoteResource?) {
                if (body != null) {
                    // ExternalLinks is built by position as privacy policy, FAQ, then terms, so
                    // this order must match its constructor.
                    success(
                        ExternalLinks(
                            parseUrl(body.getPrivacy_policy_url()),
                            parseUrl(body.getFaq_url()),
                            parseUrl(body.getTerms_url())
                        )
                    )
                } else {
                    // A response without a body is reported as a remote service error
                    failure(SelvemexSDKError.RemoteServiceError)
                }

            }
        })
    }
}
