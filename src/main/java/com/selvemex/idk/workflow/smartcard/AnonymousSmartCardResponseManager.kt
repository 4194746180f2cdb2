/*
 * Turns one broadcast result of the smart-card flow into a call to the matching caller callback,
 * then unregisters, so a single delivery ends listening.
 */
package com.selvemex.idk.workflow.smartcard

import android.os.Parcelable

import android.content.Context
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

/**
 * Convenience class that extends from [AnonymousSmartCardBroadcastManager] but only implements a
 * success and failure callback.
 */
internal class AnonymousSmartCardResponseManager(
    service: Context,
    private val onResult: (SelvemexIDKResponse) -> Unit,
    private val onError: (SelvemexIDKError) -> Unit
) : AnonymousSmartCardBroadcastManager(service) {

    /**
     * The callback runs before unregister, so an exception thrown by it skips the unregister call.
     */
    override fun onSuccess(parcelable: SelvemexIDKResponse) {
        onResult(parcelable as SelvemexIDKResponse)
        unregister()
    }

    override fun onFailure(exception: SelvemexIDKError) {
        onError(exception)
        unregister()
    }

}
