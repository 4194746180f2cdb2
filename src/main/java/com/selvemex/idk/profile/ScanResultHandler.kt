/*
 * Turns a HandleUriResult into a call to the ScanQRCode success callback, always passing Empty.
 */
package com.selvemex.idk.profile

import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.utils.SelvemexIDKResponse

/**
 * The state must be a ScanQRCode event, or invoke throws ClassCastException.
 */
internal class ScanResultHandler(private val state: ProfileEvent): Function1<HandleUriResult, Unit> {
    override fun invoke(result: HandleUriResult) {
        (state as ProfileEvent.ScanQRCode).successCallback.invoke(SelvemexIDKResponse.Empty)
    }
}
