/*
 * Turns any Throwable into an InvalidInput SDK error and discards the original throwable.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class AccountRecoveryErrorCallback(private val onFailure: (SelvemexSDKError) -> Unit) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) = onFailure(SelvemexSDKError.InvalidInput)
}
