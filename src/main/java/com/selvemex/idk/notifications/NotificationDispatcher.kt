package com.selvemex.idk.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.selvemex.idk.internal.NotificationBroadcast
import com.selvemex.idk.internal.registerReceiver2
import com.selvemex.idk.internal.sendBroadcast2
import com.selvemex.idk.internal.unregisterReceiver2
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.NotificationAction

/**
 * Dispatches a notification action that the user has accepted.
 *
 * The action is broadcast together with a callback id. A `BroadcastReceiver` registered for that
 * id receives the result, unregisters itself and invokes the matching callback.
 */
internal class NotificationDispatcher(
    private val context: Context,
    private val onSuccess: () -> Unit,
    private val onFailure: (SelvemexIDKError) -> Unit
) : (NotificationAction) -> Unit {
    /**
     * Broadcasts the notification action that has been accepted by the user. Listens for the result
     * so it can trigger the corresponding callback function.
     */
    override fun invoke(notification: NotificationAction) {
        // The shared counter gives each dispatch its own callback id, so every request gets its
        // own receiver and result.
        val requestCount = MessagingManager.getRequestCounter().incrementAndGet()
        val callbackId = "📡:$requestCount"

        val receiver = NotificationResultReceiver(
            callbackId = callbackId,
            onSuccess = onSuccess,
            onFailure = onFailure
        )
        // The receiver is registered before the broadcast is sent, so it is already listening when
        // the result for this id arrives.
        context.registerReceiver2(receiver, IntentFilter(callbackId))

        context.sendBroadcast2(
            Intent("javaClass")
                .putExtra("SUCCESS_KEY", NotificationBroadcast(notification, callbackId))
        )
    }

    /**
     * Handles the single result broadcast for one callback id and routes it to the success or
     * failure callback.
     */
    class NotificationResultReceiver(
        private val callbackId: String,
        private val onSuccess: () -> Unit,
        private val onFailure: (SelvemexIDKError) -> Unit
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Unregisters on the first result, so each receiver handles at most one response.
            context.unregisterReceiver2(this)
            when {
                // If both extras are present, success wins.
                intent.hasExtra("SUCCESS_KEY") -> {
                    onSuccess.invoke()
                }
                intent.hasExtra("FAILURE_KEY") -> {
                    onFailure.invoke(
                        checkNotNull(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // On API 33 (TIRAMISU) and later the typed overload is used.
                                // checkNotNull throws if the extra is not a SelvemexIDKError.
                                intent.extras!!.getParcelable(
                                    "FAILURE_KEY",
                                    SelvemexIDKError::class.java
                                )
                            } else {
                                @Suppress("DEPRECATION")
                                intent.extras!!.getParcelable<SelvemexIDKError>("FAILURE_KEY")
                            }
                        )
                    )
                }
                else -> error("Broadcast \"$callbackId\" does not contain expected extras.")
            }
        }
    }
}
