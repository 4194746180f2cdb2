/*
 * A one-shot listener for the response that ProfileContainerActivity broadcasts on
 * IDK_PROFILE_FILTER_KEY when it closes. Each callback unregisters it after running, so an
 * instance delivers one outcome.
 */
package com.selvemex.idk.profile

import android.content.Context
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.IDKException
import com.selvemex.idk.utils.IDKResponse

internal class ProfileFilterBroadcastManager(
    private val onSuccess: (IDKResponse) -> Unit,
    private val onFailure: (IDKException) -> Unit,
    context: Context
) : IDKBroadcastManager(context, "IDK_PROFILE_FILTER_KEY") {

    override fun onResult(result: IDKResponse) {
        onSuccess(result)
        unregister()
    }

    override fun onError(exception: IDKException) {
        onFailure(exception)
        unregister()
    }
}
