package com.selvemex.idk.notifications

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.selvemex.idk.internal.Logger2
import com.selvemex.idk.internal.sendBroadcast2
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.SelvemexSDKError

/**
 * Handles SDK errors while processing a notification: logs the error, maps it to an IDK error,
 * passes it to the failure callback and broadcasts it.
 */
internal class NotificationErrorHandler(
    private val context: Context,
    private val onFailure: (SelvemexIDKError) -> Unit
) : (SelvemexSDKError) -> Unit {
    /**
     * The failure callback runs before the broadcast is sent.
     */
    override fun invoke(error: SelvemexSDKError) {
        Logger2.logDebug("Notifications", error.message)

        // NotSupported and NotSelvemexLink mean the notification does not belong to this SDK.
        // Every other SDK error becomes an InternalFailure that keeps its message.
        val idkError = if (error == SelvemexSDKError.NotSupported ||
            error == SelvemexSDKError.NotSelvemexLink) {
            SelvemexIDKError.NotSelvemexNotification()
        } else {
            SelvemexIDKError.InternalFailure(error.message)
        }
        onFailure.invoke(idkError)

        // The error is also broadcast under FAILURE_KEY, so a listening result receiver reports
        // the failure as well.
        context.sendBroadcast2(Intent("javaClass").putExtra("FAILURE_KEY", idkError as Parcelable))
    }
}
