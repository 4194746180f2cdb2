package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError
import java.net.URL

/**
 * Both report through callbacks: one yields a URL, the other a reason string.
 */
interface Cancelled {
        fun cancelWithUrl(onSuccess: (URL) -> Unit, onError: (SelvemexError) -> Unit)
        fun cancelWithReason(onSuccess: (String) -> Unit, onError: (SelvemexError) -> Unit)
    }
