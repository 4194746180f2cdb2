/*
 * Maps any Throwable to SelvemexSDKError.InvalidInput for onError, dropping the thrown value's
 * type and message.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class InvalidInputHandler(
    private val onError: (SelvemexSDKError) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onError(SelvemexSDKError.InvalidInput)
    }
}
