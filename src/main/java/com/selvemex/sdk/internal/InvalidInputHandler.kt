/*
 * Maps any Throwable to SelvemexSDKError.InvalidInput for onError; the throwable's type and
 * message are dropped.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class InvalidInputHandler(
    private val onError: (SelvemexSDKError) -> Unit,
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onError(SelvemexSDKError.InvalidInput)
    }
}
