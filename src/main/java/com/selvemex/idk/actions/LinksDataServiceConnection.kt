/*
 * Starts deep-link handling once the bound service is attached; the outcome reaches the caller by
 * broadcast, not through this connection.
 */
package com.selvemex.idk.actions

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.StarterPoint

internal class LinksDataServiceConnection(
    private val linksData: DeepLinkData,
    private val starterPoint: StarterPoint
) : ServiceConnection {

    override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
        val binder = service as LinksDataHandlerService.LocalBinder
        // The completion is empty here, and the binder cast works only in-process.
        binder.getService().handleUri(linksData, starterPoint) {}
    }

    override fun onServiceDisconnected(name: ComponentName?) = Unit
}
