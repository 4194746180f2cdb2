/*
 * Fetches the consumer resource from the given ConsumerService and hands one of its string fields
 * to the caller. fetchMicroblinkLicense uses the license key and fetchExternalLinks uses the
 * authenticator URL. Each fetch passes a fresh SdkCallback subclass to r, and each subclass also
 * gives its onError to the SdkCallback base.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.ConsumerResource

internal class SmartCardAuthenticatorUrl(private val source: ConsumerService) : ConsumerSettingsProvider {

    override fun fetchMicroblinkLicense(
        onSuccess: (String) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        source.getConsumer().r(LicenseKeyCallback(onError, onSuccess))
    }

    override fun fetchExternalLinks(
        onSuccess: (String) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        source.getConsumer().r(AuthenticatorUrlCallback(onError, onSuccess))
    }

    class LicenseKeyCallback(
        private val onError: (SelvemexSDKError) -> Unit,
        private val onSuccess: (String) -> Unit
    ) : SdkCallback<ConsumerResource>(onError) {

        override fun handleBody(body: ConsumerResource?) {
            // A null body or a missing key reaches deliverResult as null, together with both
            // callbacks, so deliverResult decides which callback runs.
            deliverResult(
                body?.microblink_licence_key,
                onError,
                onSuccess
            )
        }
    }

    class AuthenticatorUrlCallback(
        private val onError: (SelvemexSDKError) -> Unit,
        private val onSuccess: (String) -> Unit
    ) : SdkCallback<ConsumerResource>(onError) {

        override fun handleBody(body: ConsumerResource?) {
            deliverResult(
                body?.new_smart_card_authenticator_url,
                onError,
                onSuccess
            )
        }
    }

}
