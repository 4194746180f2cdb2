/*
 * Runs deep-link handling inside a bound service and reports the outcome by broadcast. start
 * registers a LinksDataBroadcastManager for the links data and binds the service. The connection
 * then calls handleUri, which builds a DeepLinkRouter, picks a provider from whichever links-data
 * field is set, and passes it the success and failure callbacks. Those callbacks broadcast on
 * linksData.toString(), the same action string the broadcast manager registered for, so the result
 * reaches the caller's callbacks.
 */
package com.selvemex.idk.actions

import android.app.ActivityOptions
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.DeepLinkRouter
import com.selvemex.idk.internal.DynamicLinksHolder
import com.selvemex.idk.internal.Navigator
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.StarterPoint
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SelvemexSDK
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal open class LinksDataHandlerService : Service() {

    /**
     * Main.immediate runs launched work at once when already on the main thread, and onDestroy
     * cancels this scope, dropping any routing still in progress.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    /**
     * The error is sent under the action linksData.toString(), the string
     * LinksDataBroadcastManager.format gives for the same links data.
     */
    private val onFailure: (DeepLinkData, SelvemexIDKError) -> Unit = { linksData, idkError ->
        IDKBroadcastManager.sendError(applicationContext, linksData.toString(), idkError)
    }

    /**
     * The result travels as the SUCCESS_KEY extra of a local broadcast, which reaches only
     * receivers registered in this process.
     */
    private val onSuccess: (DeepLinkData, HandleUriResult) -> Unit = { linksData, result ->
        val dynamicLinksBroadcastIntent = Intent(linksData.toString())
            .putExtra("SUCCESS_KEY", result)
        LocalBroadcastManager
            .getInstance(applicationContext)
            .sendBroadcast(dynamicLinksBroadcastIntent)
    }

    /**
     * True when the package manager resolves at least one activity for a VIEW intent on the URI;
     * the router receives this check as a function.
     */
    private val canHostAppHandleThisUri: (Uri) -> Boolean = { uri ->
        val packageManager = applicationContext.packageManager
        val urlIntent = Intent(Intent.ACTION_VIEW, uri)
        packageManager.queryIntentActivities(urlIntent, 0).isNotEmpty()
    }

    private lateinit var linksHandlerInjector: DeepLinkRouter

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    /**
     * Starts the activity with [Intent.FLAG_ACTIVITY_NEW_TASK] and the [WorkflowTransition.DefaultTransition]
     * enter and exit animation.
     */
    override fun startActivity(intent: Intent) {
        // The assignment replaces any flags already set; NEW_TASK is needed because a service
        // context has no task of its own to start an activity into.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val transition = WorkflowTransition.DefaultTransition
        val bundle =
            ActivityOptions.makeCustomAnimation(
                applicationContext, transition.enterAnim, transition.exitAnim
            ).toBundle()
        super.startActivity(intent, bundle)
    }

    /**
     * Starts the activity with [Intent.FLAG_ACTIVITY_NEW_TASK].
     */
    override fun startActivity(intent: Intent, options: Bundle?) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        super.startActivity(intent, options)
    }

    fun handleUri(
        linksData: DeepLinkData,
        starterPoint: StarterPoint,
        completion: () -> Unit
    ) {
        // Dependencies come from the SDK singletons on each call, so SelvemexSDK and SelvemexIDK
        // must be set up first, and the cast requires the instance to be an IDKImpl.
        val loginService = SelvemexSDK.getInstance().loginService
        val urlService = SelvemexSDK.getInstance().urlActionService
        val linksHolder = DynamicLinksHolder(FirebaseDynamicLinks.getInstance())
        val smartCardStore = (SelvemexIDK.instance as IDKImpl).repositoriesInjector.smartCardRepository
        val featureFlagChecker = SdkFeatureFlagChecker(SelvemexSDK.getInstance())
        val remoteLoginLauncher = Navigator(this)
        linksHandlerInjector = DeepLinkRouter(
            this,
            starterPoint,
            canHostAppHandleThisUri,
            loginService,
            urlService,
            linksHolder,
            smartCardStore,
            featureFlagChecker,
            remoteLoginLauncher
        )
        scope.launch {
            // Branches are checked in order, so a legacy payload wins over every Firebase field,
            // and a Firebase URI wins over a Firebase intent or ddyLink; with none set, an
            // InternalFailure is broadcast instead.
            when {
                linksData.ddyLegacyPayload != null -> linksHandlerInjector
                    .scanQrProvider.value
                    .handleUri(linksData, onSuccess, onFailure)

                linksData.firebaseLinkUri != null -> linksHandlerInjector
                    .dynamicLinkProvider.value
                    .handleUri(linksData.firebaseLinkUri, linksData, onSuccess, onFailure)

                linksData.firebaseLinkIntent != null -> linksHandlerInjector
                    .dynamicLinkProvider.value
                    .handleIntent(linksData.firebaseLinkIntent, linksData, onSuccess, onFailure)

                linksData.ddyLink != null -> linksHandlerInjector
                    .dynamicLinkProvider.value
                    .handleUri(linksData.ddyLink, linksData, onSuccess, onFailure)

                else -> IDKBroadcastManager.sendError(
                    applicationContext, linksData.toString(),
                    SelvemexIDKError.InternalFailure("No action found")
                )
            }
            // completion runs after whichever branch returns, including the error branch;
            // onStartCommand uses it to stop the service.
            completion()
        }
    }

    override fun onDestroy() {
        scope.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val linksData = intent?.getParcelableExtra<DeepLinkData>("DYNAMIC_LINKS_DATA")
        require(linksData != null) { "DynamicLinksData should not be null" }
        val startedPoint = intent?.getSerializableExtra("STARTED_POINT_EXTRA") as StarterPoint
        // stopSelf(startId) stops the service only if no later start request has arrived, so
        // overlapping starts keep it running.
        handleUri(linksData, startedPoint) { stopSelf(startId) }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * Binds the service to handle [linksData] and registers for its one result; the caller
         * unbinds the returned connection when the result has arrived.
         */
        fun start(
            context: Context,
            linksData: DeepLinkData,
            starterPoint: StarterPoint,
            onSuccess: (HandleUriResult) -> Unit,
            onFailure: (SelvemexIDKError) -> Unit
        ): LinksDataServiceConnection {
            // Registering before binding means the receiver already exists when the service
            // broadcasts the outcome.
            LinksDataBroadcastManager(context, linksData, onSuccess, onFailure).register()
            val connection = LinksDataServiceConnection(linksData, starterPoint)
            // BIND_AUTO_CREATE creates the service if needed, and handling then begins in
            // LinksDataServiceConnection.onServiceConnected, because binding does not call
            // onStartCommand.
            context.bindService(
                Intent(context, LinksDataHandlerService::class.java)
                    .putExtra("DYNAMIC_LINKS_DATA", linksData)
                    .putExtra("STARTED_POINT_EXTRA", starterPoint),
                connection,
                Context.BIND_AUTO_CREATE
            )
            return connection
        }
    }

    inner class LocalBinder : Binder() {
        /**
         * This returns the service object itself, so the binder is usable only by callers in the
         * same process.
         */
        fun getService(): LinksDataHandlerService = this@LinksDataHandlerService
    }
}
