/*
 * Closed set of unlock outcomes. Only SDKError carries data, the SDK error, and every other case
 * is a singleton object.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SelvemexSDKError

internal sealed class UnlockResult {
    object Idle : UnlockResult()

    object Success : UnlockResult()

    object Cancelled : UnlockResult()

    data class SDKError(val error: SelvemexSDKError) : UnlockResult()
    object Locked : UnlockResult()

    object TimedOut : UnlockResult()

    object Failed : UnlockResult()
}
