/*
 * Receives one notification-action result on the shared response key and passes it to the success
 * or failure callback given at construction, then unregisters itself.
 */
package com.selvemex.idk.workflow.action

import android.content.Context
import android.os.Parcelable
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class NotificationActionResultSender(
        context: Context,
        successCallback: (SelvemexIDKResponse) -> Unit,
        failureCallback: (SelvemexIDKError) -> Unit
) : NotificationActionBroadcastManager(context) {

    private val onSuccess = successCallback
    private val onError = failureCallback

    override fun handleSuccess(result: Parcelable) {
        // Throws ClassCastException if the success broadcast carries any other Parcelable than a
        // SelvemexIDKResponse.
        onSuccess(result as SelvemexIDKResponse)
        // Unregistering after the callback stops this instance from receiving any later broadcast
        // on the same key.
        unregister()
    }

    override fun onFailure(exception: SelvemexIDKError) {
        onError(exception)
        unregister()
    }
}
