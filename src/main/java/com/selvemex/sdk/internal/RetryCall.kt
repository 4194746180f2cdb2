/*
 * Captures one retry step as a no-argument function; running it calls stub.retryCheck with
 * attemptIndex plus one, so a call built with index 2 passes 3.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class RetryCall(
    private val stub: SmartCardStatusPoller,
    private val attempts: AttemptTracker,
    private val attemptIndex: Int,
    private val confirmationCodeSentAt: String,
    private val onConfirmed: () -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : () -> Unit {
    override fun invoke() {
        stub.retryCheck(
            attempts,
            attemptIndex + 1,
            confirmationCodeSentAt,
            onConfirmed,
            onError
        )
    }
}
