/*
 * Turns QR flow broadcasts into the caller's two lambdas and handles one result. Success payloads
 * are cast to HandleUriResult, so any other Parcelable sent on this filter throws. After either
 * callback the receiver unregisters itself.
 */
package com.selvemex.idk.qrflow

import android.content.Context
import android.os.Parcelable
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.utils.BaseBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError

internal class QRScannerResponseReceiver(
    context: Context,
    val onSuccess: (result: HandleUriResult) -> Unit,
    val onFailure: (exception: SelvemexIDKError) -> Unit,
) :
    BaseBroadcastManager<Parcelable>(context, "IDK_QR_FLOW_RESPONSE_FILTER_KEY") {
    override fun onSuccess(response: Parcelable) {
        onSuccess.invoke(response as HandleUriResult)
        unregister()
    }

    override fun onFailure(exception: SelvemexIDKError) {
        onFailure.invoke(exception)
        unregister()
    }
}
