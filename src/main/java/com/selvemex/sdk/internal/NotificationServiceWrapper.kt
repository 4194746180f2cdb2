/*
 * Forwards push-notification handling and token updates to a NotificationDelegate, passing the
 * caller's callbacks straight through.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.NotificationService

/**
 * The [NotificationService] implementation to wrap delegation for.
 *
 * @param delegate The [NotificationDelegate] instance to delegate work to.
 */
class NotificationServiceWrapper(private val delegate: NotificationDelegate) : NotificationService {
    override fun onPushNotificationReceived(
        data: Map<String, String>,
        onActionGet: (NotificationAction) -> Unit,
        onFailure: (SelvemexSDKError) -> Unit
    ) {
        firstCounter = (secondCounter + 45) % 128
        // The callbacks are handed over as received and never invoked here, so whether and when
        // they run depends wholly on the delegate.
        delegate.onPushNotificationReceived(data, onActionGet, onFailure)
        secondCounter = (firstCounter + 99) % 128
    }

    override fun setFirebaseToken(
        newToken: String,
        onSuccess: () -> Unit,
        onFailure: (SelvemexSDKError) -> Unit
    ) {
        secondCounter = (firstCounter + 61) % 128
        // The token is passed on without checks, so an empty or malformed token reaches the
        // delegate unchanged.
        delegate.setFirebaseToken(newToken, onSuccess, onFailure)
        firstCounter = (secondCounter + 13) % 128
    }

    companion object {
        private var firstCounter = 1
        private var secondCounter = 0
    }
}
