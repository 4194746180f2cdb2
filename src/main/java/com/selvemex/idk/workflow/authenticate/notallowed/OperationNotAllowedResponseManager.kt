/*
 * Listens for the not-allowed flow's broadcast and turns either outcome into the configured error
 * for the caller's callback. It then unregisters, so later broadcasts under the same key are not
 * handled.
 */
package com.selvemex.idk.workflow.authenticate.notallowed

import android.content.Context

import com.selvemex.idk.internal.OperationNotAllowedConfiguration
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class OperationNotAllowedResponseManager(
    appContext: Context,
    private val configuration: OperationNotAllowedConfiguration,
    private val callback: (SelvemexIDKError) -> Unit
) : IDKBroadcastManager(appContext, "IDK_OPERATION_NOT_ALLOWED_FLOW_RESPONSE_FILTER_KEY") {

    override fun onSuccess(result: SelvemexIDKResponse) {
        // The incoming response is ignored; a success still yields the configured error.
        callback.invoke(configuration.error.toError())
        unregister()
    }

    override fun onFailure(exception: SelvemexIDKError) {
        callback.invoke(configuration.error.toError())
        unregister()
    }
}
