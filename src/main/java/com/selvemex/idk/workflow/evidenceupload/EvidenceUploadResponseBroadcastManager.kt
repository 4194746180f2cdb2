package com.selvemex.idk.workflow.evidenceupload

import android.content.Context
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

/**
 * Listens for the responses of the evidence upload flow and unregisters after the first one.
 *
 * @param onSuccess Invoked when a response is received.
 * @param onError Invoked when an error is received.
 */
internal class EvidenceUploadResponseBroadcastManager(
    context: Context,
    private val onSuccess: (SelvemexIDKResponse) -> Unit,
    private val onError: (SelvemexIDKError) -> Unit
) : EvidenceUploadBroadcastManager(context = context) {

    override fun onSuccess(result: SelvemexIDKResponse) {
        // unregister() only runs after the callback returns. If the callback throws, the receiver
        // stays registered.
        onSuccess.invoke(result)
        unregister()
    }

    override fun onFailure(exception: SelvemexIDKError) {
        // The same ordering applies here: the error callback runs first, then the receiver is
        // removed.
        onError.invoke(exception)
        unregister()
    }
}
