/*
 * Runs a URI action for a caller and reports the outcome back by broadcast. createIntent registers
 * a UriActionBroadcastManager keyed on the URI and builds the intent. The intent is then either
 * started, which reaches onStartCommand, or bound through bindService, where the connection calls
 * handleUriAction on the binder's service. handleUriAction runs processUriAction on the service's
 * coroutine scope, which onDestroy cancels. startRemoteLogin opens RemoteLoginActivity and
 * forwards its success or failure to the same URI-keyed broadcast.
 */
package com.selvemex.idk.actions

import android.app.ActivityOptions
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import aa.k_2
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.internal.DefaultAnimations
import com.selvemex.idk.internal.RemoteLoginAnimations
import com.selvemex.idk.internal.processUriAction
import com.selvemex.idk.utils.IDKException
import com.selvemex.idk.workflow.remotelogin.RemoteLoginActivity
import com.selvemex.idk.workflow.remotelogin.RemoteLoginBroadcastManager
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.URLLoginPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import v9.l0_2

internal class URIActionHandlerService : Service() {

    override fun onBind(intent: Intent?): IBinder = URIActionHandlerServiceBinder()

    override fun onDestroy() {
        scope.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart after the process has died brings no intent, so no action to handle.
        if (intent == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val uriAction = intent.data ?: throw IllegalArgumentException("Intent data should not be null")
        val startedFromWebView = intent.getBooleanExtra("STARTED_FROM_WEBVIEW_EXTRA", false)

        handleUriAction(uriAction, startedFromWebView) {
            // stopSelf(startId) stops the service only if no later start has arrived, so one
            // action finishing does not end a newer one.
            stopSelf(startId)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun startActivity(intent: Intent) {
        // Assigning replaces any flags the caller set. NEW_TASK is required because a Service has
        // no task to start an activity into.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Without explicit options the default animations apply. The two-argument form below keeps
        // the caller's options.
        super.startActivity(intent, ActivityOptions.makeCustomAnimation(applicationContext, DefaultAnimations.enter, DefaultAnimations.exit).toBundle())
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        super.startActivity(intent, options)
    }

    internal fun handleUriAction(uriAction: Uri, startedFromWebView: Boolean, completion: () -> Unit) {
        // Cancelling the scope in onDestroy stops any action still running here.
        scope.launch {
            processUriAction(this@URIActionHandlerService, startedFromWebView, uriAction, onCompletion = completion)
        }
    }

    internal fun startRemoteLogin(uri: Uri, payload: URLLoginPayload, onCompletion: () -> Unit) {
        // Both outcomes run onCompletion before broadcasting to listeners on this URI's action
        // string. Success always reports PasswordlessLoginFlow.
        val broadcastManager = RemoteLoginBroadcastManager(
            onSuccess = {
                onCompletion()
                UriActionBroadcastManager.broadcastResult(applicationContext, uri, HandleUriResult.PasswordlessLoginFlow)
            },
            onFailure = {
                onCompletion()
                UriActionBroadcastManager.broadcastFailure(applicationContext, uri, it)
            },
            context = applicationContext
        )
        // Registered before the activity starts, so its outcome cannot arrive before anything
        // listens.
        broadcastManager.register()

        val intent = Intent(applicationContext, RemoteLoginActivity::class.java)
        intent.putExtra("url_login_payload", payload)

        // Goes through the two-argument override, which adds NEW_TASK and uses the remote-login
        // animations.
        startActivity(intent, ActivityOptions.makeCustomAnimation(applicationContext, RemoteLoginAnimations.enter, RemoteLoginAnimations.exit).toBundle())
    }

    private val dispatcher = l0_2.a
    private val scope = CoroutineScope(k_2.a.X())
    /**
     * Resolved from Koin on first read with no locking, so that first read must happen on one
     * thread.
     */
    private val sdkLazy = lazy(LazyThreadSafetyMode.NONE) { get<SelvemexSDK>() }

    /**
     * Gives a client in the same process the service instance itself, so it can call
     * handleUriAction directly.
     */
    inner class URIActionHandlerServiceBinder : Binder() {
        val service: URIActionHandlerService
            get() = this@URIActionHandlerService
    }

    companion object {
        private val URIActionHandlerService.sdk: SelvemexSDK get() = sdkLazy.value

        internal fun createIntent(
            applicationContext: Context,
            uriAction: Uri,
            startedFromWebView: Boolean,
            onSuccess: (HandleUriResult) -> Unit,
            onFailure: (IDKException) -> Unit
        ): Intent {
            // Registered before the intent exists, so the listener is in place before the service
            // can broadcast for this URI.
            UriActionBroadcastManager(applicationContext, uriAction, onSuccess, onFailure).register()

            return Intent(applicationContext, URIActionHandlerService::class.java).apply {
                data = uriAction
                putExtra("STARTED_FROM_WEBVIEW_EXTRA", startedFromWebView)
            }
        }

        internal fun bindService(context: Context, intent: Intent): ServiceConnection {
            // Throws IllegalArgumentException before binding if the intent carries no URI.
            val data = requireNotNull(intent.data) { "Intent data should not be null" }
            val startedFromWebView = intent.getBooleanExtra("STARTED_FROM_WEBVIEW_EXTRA", false)
            return URIActionHandlerServiceConnection(data, startedFromWebView).also {
                // BIND_AUTO_CREATE creates the service if needed. The returned connection is what
                // unbindService later needs.
                context.bindService(intent, it, Context.BIND_AUTO_CREATE)
            }
        }

        internal fun unbindService(context: Context, connection: ServiceConnection) {
            context.unbindService(connection)
        }
    }
}
