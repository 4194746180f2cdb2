/*
 * Declares callback lookups for a smart-card authenticator URL and a licence key; FormError
 * implements both from the consumer resource.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

interface DeviceNotSupported {
        fun getSmartCardAuthenticatorUrl(onSuccess: (String) -> Unit, onError: (SelvemexSDKError) -> Unit)
        fun getLicenceKey(onSuccess: (String) -> Unit, onError: (SelvemexSDKError) -> Unit)
    }
