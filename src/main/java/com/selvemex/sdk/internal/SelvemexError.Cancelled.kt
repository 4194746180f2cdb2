/*
 * Declares two cancel operations: one reports a URL, the other a String, each with a
 * SelvemexSDKError error callback.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import java.net.URL

interface Cancelled {
        fun cancelWithUrl(onSuccess: (URL) -> Unit, onError: (SelvemexSDKError) -> Unit)
        fun cancelWithReason(onSuccess: (String) -> Unit, onError: (SelvemexSDKError) -> Unit)
    }
