package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexError

internal class AccountRecoveryErrorCallback(private val onFailure: (SelvemexError) -> Unit) : (Throwable) -> Unit {
    /**
     * Every throwable is reported as InvalidInput; the cause is discarded.
     */
    override fun invoke(p1: Throwable) = onFailure(SelvemexError.InvalidInput)
}
