/*
 * Wraps a status check as a no-argument function, so SmartCardStatusPoller.scheduleCheck can later
 * run stub.checkStatus with the captured tracker, timestamp and callbacks.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError

internal class DeferredStubCall(
    private val stub: SmartCardStatusPoller,
    private val attempts: AttemptTracker,
    private val confirmationCodeSentAt: String,
    private val onConfirmed: () -> Unit,
    private val onError: (SelvemexSDKError) -> Unit
) : () -> Unit {
    override fun invoke() {
        stub.checkStatus(attempts, confirmationCodeSentAt, onConfirmed, onError)
    }
}
