/*
 * Exposes consumer data fetched through a ConsumerServiceRemote. The license key is passed
 * straight through, while the authenticator URL string is parsed into a URL before it reaches the
 * caller.
 */
package com.selvemex.sdk.services.microblink

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.microblink.remote.ConsumerServiceRemote
import java.net.MalformedURLException
import java.net.URL

internal class ConsumerServiceImpl(private val remoteService: ConsumerServiceRemote) : ConsumerService {

    override fun fetchLicenseKey(
        success: (String) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        remoteService.fetchMicroblinkLicenseKey(success, failure)
    }

    override fun fetchSmartCardAuthenticatorURL(
        success: (URL) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        remoteService.fetchSmartCardAuthenticatorURL(
            success = { urlString ->
                try {
                    // A string the URL constructor rejects is reported as RemoteServiceError
                    // through failure rather than thrown out of the callback.
                    success.invoke(URL(urlString))
                } catch (_: MalformedURLException) {
                    failure.invoke(SelvemexSDKError.RemoteServiceError)
                }
            },
            failure = failure,
        )
    }
}
