/*
 * Turns broadcasts sent on the profile filter key into the caller's response or error callback,
 * then unregisters, so each registration reports the first result it handles.
 */
package com.selvemex.idk.profile

import android.content.Context
import android.os.Parcelable
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class ProfileBroadcastManager(
    context: Context,
    private val onResponse: (SelvemexIDKResponse) -> Unit,
    private val onError: (SelvemexIDKError) -> Unit
) : IDKBroadcastManager(context, "IDK_PROFILE_FILTER_KEY") {

    override fun onSuccess(parcelable: SelvemexIDKResponse) {
        // Throws ClassCastException if the success payload is not a SelvemexIDKResponse.
        val response = parcelable as SelvemexIDKResponse
        onResponse.invoke(response)
        // Runs after the callback, so the wallet's later Close or CloseWithException broadcast
        // finds this receiver removed.
        unregister()
    }


    override fun onFailure(exception: SelvemexIDKError) {
        onError(exception)
        unregister()
    }
}
