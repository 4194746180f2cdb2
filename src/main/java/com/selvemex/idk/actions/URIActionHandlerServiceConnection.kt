/*
 * A binding callback that passes its URI and flag to the bound service's handleUriAction once
 * connected.
 */
package com.selvemex.idk.actions

import android.content.ComponentName
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder

internal class URIActionHandlerServiceConnection @JvmOverloads constructor(
    private val uriAction: Uri,
    private val startedFromWebView: Boolean = false
) : ServiceConnection {

    /**
     * The cast only succeeds for the service's own binder, which is what a same-process bind
     * returns. The empty completion leaves ending the service to unbindService.
     */
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        (binder as URIActionHandlerService.URIActionHandlerServiceBinder).service.handleUriAction(uriAction, startedFromWebView) { }
    }

    override fun onServiceDisconnected(name: ComponentName?) { }
}
