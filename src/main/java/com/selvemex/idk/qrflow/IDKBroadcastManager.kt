/*
 * Sends SDK results as local broadcasts on a given intent filter, with successes under SUCCESS_KEY
 * and errors under FAILURE_KEY. The companion does all the sending, while the abstract class adds
 * no members to BaseBroadcastManager. Every send variant ends in sendResponse or sendError, so
 * receivers only read those two extras.
 */
package com.selvemex.idk.qrflow

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.utils.BaseBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

internal abstract class IDKBroadcastManager(context: Context, intentFilter: String) :
    BaseBroadcastManager<SelvemexIDKResponse>(context, intentFilter) {

    companion object IDKBroadcastSender {

        /**
         * LocalBroadcastManager delivers the Intent within this process to receivers registered
         * for intentFilter.
         */
        fun sendResponse(
            context: Context,
            intentFilter: String,
            response: SelvemexIDKResponse
        ) = LocalBroadcastManager
            .getInstance(context)
            .sendBroadcast(
                Intent(intentFilter).putExtra("SUCCESS_KEY", response)
            )

        /**
         * The cast selects the Parcelable putExtra overload, and it throws if the error is not
         * Parcelable.
         */
        fun sendError(
            context: Context,
            intentFilter: String,
            exception: SelvemexIDKError
        ) = LocalBroadcastManager
            .getInstance(context)
            .sendBroadcast(
                Intent(intentFilter).putExtra("FAILURE_KEY", exception as Parcelable)
            )

        /** Sends [response] under SUCCESS_KEY, as [sendResponse]. */
        fun send(context: Context, intentFilter: String, response: SelvemexIDKResponse) =
            sendResponse(context, intentFilter, response)

        /** Sends [error] under FAILURE_KEY, as [sendError]. */
        fun send(context: Context, intentFilter: String, error: SelvemexIDKError) =
            sendError(context, intentFilter, error)

        /**
         * This and the next two methods are aliases of sendResponse or sendError and add no
         * behavior.
         */
        fun sendSuccess(context: Context, intentFilter: String, response: SelvemexIDKResponse) =
            sendResponse(context, intentFilter, response)

        fun sendResult(context: Context, intentFilter: String, response: SelvemexIDKResponse) =
            sendResponse(context, intentFilter, response)

        fun sendFailure(context: Context, intentFilter: String, error: SelvemexIDKError) =
            sendError(context, intentFilter, error)
    }
}
