package com.selvemex.idk.internal

import android.content.Intent
import android.os.Bundle
import com.selvemex.idk.R
import com.selvemex.idk.actions.LinksDataHandlerService
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.authenticate.notallowed.OperationNotAllowedActivity
import com.selvemex.idk.workflow.remotelogin.RemoteLoginActivity
import com.selvemex.idk.workflow.remotelogin.RemoteLoginBroadcastManager
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.uicomponents.sdk.icon.FontIcon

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
        object : RemoteLoginBroadcastManager(linksDataHandlerService) {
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

    /**
     * The screen telling that accounts may not be added here, for a passwordless login on a
     * device without smart cards; its error goes to [onFailure].
     */
    fun startOperationNotAllowedNoAccount(
        animationBundle: Bundle,
        onFailure: (SelvemexIDKError) -> Unit
    ) = with(linksDataHandlerService) {
        val configuration = OperationNotAllowedConfiguration(
            screenTitle = R.string.feature_disable_manual_account_addition_no_account_screen_title,
            icon = FontIcon("user-slash"),
            text = R.string.feature_disable_manual_account_addition_no_account_title,
            descriptionText = NoAccountDescriptionProvider,
            error = RestrictedOperation.ACCOUNT_ADDITION_NOT_ALLOWED,
        )
        startActivity(OperationNotAllowedActivity.createActivity(this, configuration, onFailure), animationBundle)
    }
}
