package com.selvemex.idk.workflow.action.pin

import com.selvemex.sdk.SelvemexSDKError

/** Called once the PIN has been accepted. */
typealias PinSuccessCallback = () -> Unit

/** Called with the SDK error when the PIN was not accepted. */
typealias PinFailureCallback = (SelvemexSDKError) -> Unit
