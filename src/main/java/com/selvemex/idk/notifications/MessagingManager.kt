package com.selvemex.idk.notifications

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.internal.NotificationBroadcast
import com.selvemex.idk.utils.BaseBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.NotificationService
import com.selvemex.sdk.SelvemexSDKError
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.atomic.AtomicInteger

/**
 * Receives NotificationBroadcast results and forwards only actions that are instances of one of
 * the given classes.
 */
internal abstract class MessagingManager<T: NotificationAction>(
    context: Context,
    vararg notificationActions: Class<out NotificationAction>
): BaseBroadcastManager<NotificationBroadcast>(context, "javaClass") {

    private val notificationActionClasses = notificationActions

    override fun onSuccess(result: NotificationBroadcast) {
        // isAssignableFrom also matches subclasses. An action that matches no class is dropped
        // without a call.
        if (notificationActionClasses.any { it.isAssignableFrom(result.action.javaClass) }) {
            // The cast is unchecked and holds only when T covers every class passed in
            // notificationActions.
            @Suppress("UNCHECKED_CAST")
            handleNotificationAction(result.action as T, result.callbackId)
        }
    }

    /**
     * Handles a notification action.
     *
     * @param notificationAction The notification action to be handled.
     * @param callbackId The callback ID for the notification action.
     */
    abstract fun handleNotificationAction(notificationAction: T, callbackId: String)

    internal object FailureBroadcaster {
        fun sendFailure(
            broadcastManager: LocalBroadcastManager,
            callbackId: String,
            error: SelvemexIDKError,
        ) {
            // A callbackId without this prefix makes require throw IllegalArgumentException before
            // anything is sent.
            require(callbackId.startsWith("\ud83d\udce1"))
            broadcastManager.sendBroadcast(
                 Intent(callbackId)
                     .putExtra("FAILURE_KEY", error as Parcelable)
            )
        }
    }

    companion object {
        /**
         * One counter is shared by every instance in the process, and AtomicInteger keeps
         * increments consistent across threads.
         */
        private val requestCounter: AtomicInteger = AtomicInteger()
        internal fun getRequestCounter() = requestCounter

        /**
         * Answers the notification action sent under [callbackId] with [response]; the
         * dispatcher's receiver for that id calls its success callback.
         */
        fun sendSuccess(broadcastManager: LocalBroadcastManager, callbackId: String, response: Parcelable) {
            broadcastManager.sendBroadcast(Intent(callbackId).putExtra("SUCCESS_KEY", response))
        }

        /**
         * Answers the notification's callback with an error.
         */
        fun sendError(broadcastManager: LocalBroadcastManager, callbackId: String, error: SelvemexIDKError) =
            FailureBroadcaster.sendFailure(broadcastManager, callbackId, error)

        /**
         * Hands a new Firebase token to the SDK. A failure is only logged.
         */
        fun handleNewFirebaseToken(token: String, notificationService: NotificationService) {
            notificationService.setFirebaseToken(token, NoOpCallback, ErrorLogger)
        }

        /**
         * Lets the SDK read the push message. The action it finds is broadcast to the registered
         * [MessagingManager]s (see [NotificationDispatcher]); an error, reported or thrown by the SDK,
         * goes through [NotificationErrorHandler] to [onFailure].
         */
        fun handleNotification(
            context: Context,
            message: RemoteMessage,
            notificationService: NotificationService,
            onSuccess: () -> Unit,
            onFailure: (SelvemexIDKError) -> Unit,
        ) {
            val errorHandler = NotificationErrorHandler(context, onFailure)
            try {
                notificationService.onPushNotificationReceived(
                    message.data,
                    NotificationDispatcher(context, onSuccess, onFailure),
                    errorHandler,
                )
            } catch (error: SelvemexSDKError) {
                // The SDK throws for a push it doesn't read (an unknown type, a missing field).
                errorHandler(error)
            }
        }
    }
}
