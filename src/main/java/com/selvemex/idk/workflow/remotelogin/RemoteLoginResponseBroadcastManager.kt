/*
 * Delivers a single remote login outcome to the caller's adapters. A result goes to the success
 * adapter and a failure to the failure adapter. Both paths then call unregister, so each instance
 * handles one outcome.
 */
package com.selvemex.idk.workflow.remotelogin

import android.os.Parcelable
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.internal.LoginFailureAdapter
import com.selvemex.idk.internal.LoginSuccessAdapter
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

/**
 * linksDataHandlerService is passed to the base as its Context.
 */
internal class RemoteLoginResponseBroadcastManager(
    linksDataHandlerService: LinksDataHandlerService,
    onSuccessAdapter: LoginSuccessAdapter,
    onFailureAdapter: LoginFailureAdapter
) : RemoteLoginBroadcastManager(linksDataHandlerService) {

    /**
     * The adapters are stored as plain function types and invoked directly.
     */
    private val onSuccess: (SelvemexIDKResponse) -> Unit = onSuccessAdapter
    private val onFailure: (SelvemexIDKError) -> Unit = onFailureAdapter

    override fun onResult(result: Parcelable) {
        onSuccess.invoke(result as SelvemexIDKResponse)
        unregister()
    }

    override fun onFailure(exception: SelvemexIDKError) {
        onFailure.invoke(exception)
        unregister()
    }
}
