/*
 * Declares a callback-style lookup of external links that reports either ExternalLinks or an SDK
 * error.
 */
package com.selvemex.sdk.services.terms

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ExternalLinks

internal interface InternalTermsService {
    fun fetchExternalLinks(success: (ExternalLinks) -> Unit, failure: (SelvemexSDKError) -> Unit)
}
