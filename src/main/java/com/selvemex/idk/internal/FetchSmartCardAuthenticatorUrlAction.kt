/*
 * Wraps the SDK's smart card authenticator URL fetch as a two-argument function, passing the
 * success and error callbacks straight through.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SDK
import java.net.URL

internal class FetchSmartCardAuthenticatorUrlAction(private val sdk: SDK) : (
    (URL) -> Unit,
    (SelvemexSDKError) -> Unit
) -> Unit {

    override fun invoke(callback: (URL) -> Unit, error: (SelvemexSDKError) -> Unit) {
        sdk.fetchSmartCardAuthenticatorURL(callback, error)
    }
}
