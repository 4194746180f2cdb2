/*
 * Steps of the unlock screen; SDKError carries the SDK error that SdkErrorHandler received.
 */
package com.selvemex.idk.workflow.authenticate.unlock

import com.selvemex.sdk.SelvemexSDKError

sealed class UnlockState {
    object Loading : UnlockState()
    object Idle : UnlockState()
    data class SDKError(val error: SelvemexSDKError) : UnlockState()
    object Notified : UnlockState()
    object TimedOut : UnlockState()
    object Cancelled : UnlockState()
}
