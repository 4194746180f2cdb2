/*
 * Adapts a PIN failure callback to a plain SDK error handler, passing each error through
 * unchanged.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.action.pin.PinFailureCallback
import com.selvemex.sdk.SelvemexSDKError

internal class ErrorForwarder2(
    private val callback: PinFailureCallback,
) : (SelvemexSDKError) -> Unit {
    override fun invoke(error: SelvemexSDKError) {
        callback.invoke(error)
    }
}
