package com.selvemex.sdk.services.microblink

import com.selvemex.sdk.SelvemexSDKError
import java.net.URL

/**
 * Results come back through callbacks, not return values, so every caller must handle both the
 * success path and the failure path.
 */
internal interface ConsumerService {

    /**
     * Fetch the Microblink license key for the currently logged in consumer.
     * @param success callback for the license key itself
     * @param failure callback for any errors that might have occurred
     */
    fun fetchLicenseKey(success: (String) -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Fetch the Smart Card Authenticator URL for the currently logged in consumer.
     * @param success callback for the URL itself
     * @param failure callback for any errors that might have occurred
     */
    fun fetchSmartCardAuthenticatorURL(success: (URL) -> Unit, failure: (SelvemexSDKError) -> Unit)
}
