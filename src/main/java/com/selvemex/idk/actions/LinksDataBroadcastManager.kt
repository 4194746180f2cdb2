/*
 * Receives the one result of a deep-link run. It registers under an action derived from the links
 * data, passes the success result or error to the matching caller callback, and then unregisters.
 */
package com.selvemex.idk.actions

import android.content.Context
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.utils.BaseBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError

internal class LinksDataBroadcastManager(
    context: Context,
    linksData: DeepLinkData,
    private val onSuccessCallback: (result: HandleUriResult) -> Unit,
    private val onFailureCallback: (exception: SelvemexIDKError) -> Unit
) : BaseBroadcastManager<HandleUriResult>(
    context,
    LinksDataFormatter.format(linksData),
) {

    override fun onSuccess(parcelable: HandleUriResult) {
        onSuccessCallback(parcelable)
        // Unregistering after the callback stops this receiver from getting any later broadcast on
        // the same action.
        unregister()
    }

    override fun onFailure(exception: SelvemexIDKError) {
        onFailureCallback(exception)
        unregister()
    }

    companion object LinksDataFormatter {
        /**
         * Broadcast action used for the given links data.
         */
        internal fun format(linksData: DeepLinkData): String {
            return linksData.toString()
        }
    }
}
