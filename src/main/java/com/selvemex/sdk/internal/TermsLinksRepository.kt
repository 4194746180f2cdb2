/*
 * Fetches terms through TermsApi and delivers them as ExternalLinks via TermsLinksCallback, with
 * TermsLinksHandler as the error handler; the companion converts strings to URLs for that
 * callback.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ExternalLinks
import java.net.MalformedURLException
import java.net.URL

internal class TermsLinksRepository(
    private val termsApi: TermsApi
) : LinksRepository {
    override fun fetchLinks(
        onLinks: (ExternalLinks) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        val c = termsApi.getTerms()
        c.r(TermsLinksCallback(onError, onLinks, this, TermsLinksHandler))
    }

    companion object {
        /**
         * Only MalformedURLException is caught and turned into null; any other exception
         * propagates.
         */
        private fun toUrlOrNull(url: String?): URL? {
            return try {
                URL(url)
            } catch (exc: MalformedURLException) {
                null
            }
        }

        @JvmStatic
        fun toUrl(url: String?): URL? =
            toUrlOrNull(url)
    }
}
