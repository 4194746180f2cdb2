package com.selvemex.idk.workflow.unclaimedsign.claim

import android.content.Context
import com.selvemex.idk.notifications.MessagingManager
import com.selvemex.sdk.NotificationAction
import u.c.e.k.cv
import u.c.e.k.lt
import u.c.e.n.a

/**
 * This [MessagingManager] is used in the [cv] to listen to sign notifications.
 *
 * @param host is the [u.c.e.k.cv] in which the flow for accepting a
 * sign request is launched if the listener receives a triggering notification.
 * @param context is the [Context] used to register the [MessagingManager].
 */
internal class UnclaimedSignClaimNotificationListener(
    private val host: cv,
    context: Context,
    acceptedNotifications: Array<Class<out NotificationAction>>
) : MessagingManager(context, acceptedNotifications) {
    override fun onSuccess(payload: NotificationAction) {
        // This cast throws unless acceptedNotifications lets only SignWithSmartCard payloads
        // through.
        payload as NotificationAction.SignWithSmartCard
        host.o().b(lt.d(payload))
        unregister()
    }

    /**
     * On failure the host is not told anything; the listener only unregisters.
     */
    override fun onFailure(error: a) {
        unregister()
    }
}
