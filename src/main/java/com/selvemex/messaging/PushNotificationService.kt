/*
 * Receives Firebase messaging callbacks and forwards them to the IDK instance from Koin. Messages
 * are handled on an IO coroutine unless the SDK reports a rooted device, and new tokens are passed
 * on directly.
 */
package com.selvemex.messaging

import com.selvemex.idk.IDK
import com.selvemex.sdk.SelvemexSDK
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class PushNotificationService : FirebaseMessagingService() {

    private var handlerJob: Job? = null
    /**
     * Resolved from Koin on first access, not when the service is constructed.
     */
    private val idkLazy: Lazy<IDK> = lazy(LazyThreadSafetyMode.NONE){ get<IDK>() }
    private val sdkLazy: Lazy<SelvemexSDK> = lazy(LazyThreadSafetyMode.NONE){ get<SelvemexSDK>() }

    override fun onDestroy() {
        super.onDestroy()
        // Stops handling of the latest message if the service is torn down mid-work.
        handlerJob?.cancel()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Notifications are ignored on rooted devices.
        if (sdkLazy.value.isDeviceRooted()) {
            return
        }

        // Run this on a separate thread.
        handlerJob = CoroutineScope(Job() + Dispatchers.IO).launch {
            // The two trailing lambdas are empty, so nothing is run back in this service.
            idkLazy.value.handleNotification(
                this@PushNotificationService,
                remoteMessage,
                {},
                {})
        }
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        idkLazy.value.handleNewFirebaseToken(newToken)
    }


}
