/*
 * Wraps onError as a function object that passes each SelvemexSDKError it receives on unchanged.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class ErrorForwardingHandler(
    private val onError: (SelvemexSDKError) -> Unit,
) : (SelvemexSDKError) -> Unit {
    override fun invoke(it: SelvemexSDKError) {
        onError(it)
    }
}
