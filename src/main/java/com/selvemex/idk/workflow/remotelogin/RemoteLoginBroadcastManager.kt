/*
 * Binds remote login result broadcasts to one filter key. The companion functions send a response
 * or an error under that key. Subclasses receive them through the IDKBroadcastManager base, which
 * is registered with the same key.
 */
package com.selvemex.idk.workflow.remotelogin

import android.content.Context
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

/**
 * Senders and receivers meet only through this string, so changing it on one side cuts off
 * delivery.
 */
internal const val REMOTE_LOGIN_RESPONSE_FILTER_KEY = "IDK_REMOTE_LOGIN_RESPONSE_FILTER_KEY"

internal abstract class RemoteLoginBroadcastManager(
    context: Context
) :
    IDKBroadcastManager(context, REMOTE_LOGIN_RESPONSE_FILTER_KEY) {

    companion object {
        /**
         * Success carries no data, only SelvemexIDKResponse.Empty.
         */
        fun sendResponse(context: Context) {
            IDKBroadcastManager.sendResponse(context, REMOTE_LOGIN_RESPONSE_FILTER_KEY, SelvemexIDKResponse.Empty)
        }

        /**
         * The error is forwarded unchanged under the same key.
         */
        fun sendError(context: Context, exception: SelvemexIDKError) {
            IDKBroadcastManager.sendError(context, REMOTE_LOGIN_RESPONSE_FILTER_KEY, exception)
        }
    }
}
