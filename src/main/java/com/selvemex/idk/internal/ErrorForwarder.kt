/*
 * Wraps an error callback as a function object that passes each SDK error straight to it.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ErrorForwarder(val onError: (SelvemexSDKError) -> Unit) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        onError(error)
    }
}
