/*
 * Receives the reauthenticate activity's broadcast on the shared key and forwards it to the
 * caller's success or error lambda.
 */
package com.selvemex.idk.reauthenticate

import android.content.Context
import android.os.Parcelable
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class ReauthenticateResultBroadcast(
    context: Context,
    private val onResponse: (response: SelvemexIDKResponse) -> Unit,
    private val onError: (error: SelvemexIDKError) -> Unit
) : IDKBroadcastManager(context, ReauthenticateActivity.IDK_REAUTHENTICATE_KEY) {

    override fun onSuccess(result: SelvemexIDKResponse) {
        onResponse((result as SelvemexIDKResponse))
        // Unregistering right after the callback means later broadcasts on this key no longer
        // reach this caller.
        unregister()
    }

    override fun onFailure(exception: SelvemexIDKError) {
        onError(exception)
        unregister()
    }
}
