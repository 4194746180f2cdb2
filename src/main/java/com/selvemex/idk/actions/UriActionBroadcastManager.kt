/*
 * Carries the outcome of one URI action from the service to its caller, using the URI's string
 * form as the broadcast action. createIntent registers an instance with the caller's callbacks.
 * broadcastResult puts the result under "SUCCESS_KEY", while broadcastFailure sends the exception
 * through IDKBroadcastManager, and both use that same action.
 */
package com.selvemex.idk.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.internal.sendBroadcast2
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.BaseBroadcastManager
import com.selvemex.idk.utils.IDKException

internal class UriActionBroadcastManager(
    context: Context,
    uriAction: Uri,
    private val onSuccessCallback: (HandleUriResult) -> Unit,
    private val onFailureCallback: (IDKException) -> Unit
) : BaseBroadcastManager<HandleUriResult>(context, actionStringOf(uriAction)) {

    /**
     * Each callback unregisters after running, so later broadcasts for this URI no longer reach
     * this instance.
     */
    override fun onResult(result: HandleUriResult) {
        onSuccessCallback(result)
        unregister()
    }

    override fun onError(exception: IDKException) {
        onFailureCallback(exception)
        unregister()
    }

    companion object {
        internal fun broadcastResult(context: Context, uriAction: Uri, result: HandleUriResult) {
            context.sendBroadcast2(Intent(actionStringOf(uriAction)).apply {
                putExtra("SUCCESS_KEY", result)
            })
        }

        internal fun broadcastFailure(context: Context, uriAction: Uri, exception: IDKException) {
            IDKBroadcastManager.send(context, actionStringOf(uriAction), exception)
        }

        /**
         * Equal URIs give equal action strings.
         */
        private fun actionStringOf(uriAction: Uri) = uriAction.toString()
    }
}
