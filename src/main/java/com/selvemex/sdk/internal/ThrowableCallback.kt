package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

/**
 * Internal utility callback lambda used to facilitate encapsulating an [SelvemexSDKError.InvalidInput] error.
 */
internal class ThrowableCallback(private val onError: (SelvemexSDKError) -> Unit): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onError(SelvemexSDKError.InvalidInput)
    }
}
