/*
 * Closed set of outcomes PinActionFragment renders from pinState; only SDKError carries data, the
 * SDK error it wraps.
 */
package com.selvemex.idk.workflow.action.pin

import com.selvemex.sdk.SelvemexSDKError

sealed class PinState {
    object Success : PinState()
    object SmartCardBlocked : PinState()
    data class SDKError(val error: SelvemexSDKError) : PinState()
    object PayloadExpired : PinState()
    object InvalidInput : PinState()
    object ForgotPin : PinState()
    object Accepted : PinState()
}
