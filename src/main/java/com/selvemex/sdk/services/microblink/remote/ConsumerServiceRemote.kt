package com.selvemex.sdk.services.microblink.remote

import com.selvemex.sdk.SelvemexSDKError

/**
 * Unlike ConsumerService, this returns the authenticator URL as an unparsed string.
 * ConsumerServiceImpl turns it into a URL.
 */
internal interface ConsumerServiceRemote {

    /**
     * Fetch the Microblink license key for the currently logged in consumer.
     * @param success callback for the license key itself
     * @param failure callback for any errors that might have occurred
     */
    fun fetchMicroblinkLicenseKey(success: (String) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Fetch the Smart Card Authenticator URL for the currently logged in consumer.
     * @param success callback for the URL itself
     * @param failure callback for any errors that might have occurred
     */
    fun fetchSmartCardAuthenticatorURL(success: (String) -> Unit, failure: (SelvemexSDKError) -> Unit)
}
