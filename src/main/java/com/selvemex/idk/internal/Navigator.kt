package com.selvemex.idk.internal

import android.content.Intent
import android.os.Bundle
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.remotelogin.RemoteLoginActivity
import com.selvemex.idk.workflow.remotelogin.RemoteLoginBroadcastManager
import com.selvemex.sdk.URLLoginPayload

internal class Navigator(
    private val linksDataHandlerService: LinksDataHandlerService
) {
    /** The service the deep link handlers start their activities from. */
    val linksService: LinksDataHandlerService
        get() = linksDataHandlerService

    /** The handlers' Context: the same service. */
    val context: LinksDataHandlerService
        get() = linksDataHandlerService

    /**
     * The service is the Context for both the broadcast manager and the activity launch.
     * animationBundle is passed as the activity start options.
     */
    fun startRemoteLogin(
         urlLoginPayload: URLLoginPayload,
         animationBundle: Bundle,
         onSuccess: (SelvemexIDKResponse) -> Unit,
         onFailure: (SelvemexIDKError) -> Unit
    ) = with(linksDataHandlerService) {
        // The result callbacks are registered before the remote login activity is started.
        object : RemoteLoginBroadcastManager(this) {
            override fun onSuccess(response: SelvemexIDKResponse) {
                onSuccess.invoke(response)
                unregister()
            }

            override fun onFailure(error: SelvemexIDKError) {
                onFailure.invoke(error)
                unregister()
            }
        }.register()

        val intent = Intent(this, RemoteLoginActivity::class.java).apply {
            putExtra("url_login_payload", urlLoginPayload)
        }

        startActivity(intent, animationBundle)
    }
}
