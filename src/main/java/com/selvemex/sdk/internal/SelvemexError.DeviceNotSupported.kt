package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError

/**
 * Both values arrive only through the callbacks, never as return values.
 */
interface DeviceNotSupported {
        fun getSmartCardAuthenticatorUrl(onSuccess: (String) -> Unit, onError: (SelvemexError) -> Unit)
        fun getLicenceKey(onSuccess: (String) -> Unit, onError: (SelvemexError) -> Unit)
    }
