/*
 * Bridges the invitation workflow's broadcasts back to the caller. It listens on the invitation
 * intent filter, passes a response to onSuccess or an error to onError, and unregisters itself
 * after passing on either one.
 */
package com.selvemex.idk.workflow.invitation

import android.content.Context
import com.selvemex.idk.internal.BoundErrorCallback
import com.selvemex.idk.internal.HandleUriResultCallback
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class InvitationBroadcastReceiver(
    service: Context,
    private val onSuccess: HandleUriResultCallback,
    private val onError: BoundErrorCallback,
): IDKBroadcastManager(
    context = service,
    intentFilter = "InvitationWorkflowActivity_IntentFilter",
) {

    override fun onSuccess(result: SelvemexIDKResponse) {
        // A success payload must be a SelvemexIDKResponse, and any other Parcelable makes this
        // cast throw.
        onSuccess.invoke(result as SelvemexIDKResponse)
        unregister()
    }

    override fun onFailure(exception: SelvemexIDKError) {
        onError.invoke(exception)
        // Unregistering on failure as well as on success releases the receiver whichever way the
        // workflow ends.
        unregister()
    }
}
