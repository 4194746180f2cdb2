/*
 * Turns SDK notification actions into either a system notification or a direct launch of the
 * workflow activity. listenForNotificationActions registers an anonymous MessagingManager for the
 * given action classes. For each action it receives, it drops those requested by this device. It
 * posts a notification when the process is below RESUMED or the action is NoMoreSignsAvailable or
 * RenewSmartCard; otherwise it starts the activity directly for sign, delete and login. Both paths
 * use createActivityIntent, which wires the activity's success and failure results to local
 * broadcasts named by the callbackId, answering the waiting sender. The service observes the
 * process lifecycle from construction.
 */
package com.selvemex.idk.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.R
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.action.NotificationActionWorkflowActivity
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.RequesterDevice

class NotificationActionService(private val appContext: Context) : LifecycleObserver {

    /**
     * Read from a string resource. createNotificationChannel uses this same value as both the
     * channel id and its name.
     */
    private val channelId: String = appContext.getString(R.string.push_notifications_channel_description_tokens)

    init {
        // LifecycleRegistry requires addObserver on the main thread, so the service has to be
        // constructed there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Listens for notification actions and triggers the handling of the notification action.
     *
     * @param notificationActions A list of [NotificationAction] classes.
     */
    fun listenForNotificationActions(notificationActions: List<Class<out NotificationAction>>) {
        // Each call builds and registers a separate manager that accepts only the listed action
        // classes.
        object : MessagingManager<NotificationAction>(appContext, *notificationActions.toTypedArray()) {
            /**
             * Failures reaching this manager are dropped without handling.
             */
            override fun onFailure(exception: SelvemexIDKError) {

            }

            override fun handleNotificationAction(
                notificationAction: NotificationAction,
                callbackId: String
            ) {
                // An action whose requesterDevice is LOCAL came from this device and gets neither
                // a notification nor an activity. For example, a LoginSmartCard requested locally
                // returns here. Only these four types are checked; every other type continues.
                val isLocal = (notificationAction is NotificationAction.LoginSmartCard && notificationAction.smartCardLoginPayload.requesterDevice == RequesterDevice.LOCAL) ||
                              (notificationAction is NotificationAction.EnableSmartCardBiometricAuthentication && notificationAction.smartCardEnableBiometricsPayload.requesterDevice == RequesterDevice.LOCAL) ||
                              (notificationAction is NotificationAction.SignWithSmartCard && notificationAction.signPayload.requesterDevice == RequesterDevice.LOCAL) ||
                              (notificationAction is NotificationAction.DeleteSmartCard && notificationAction.smartCardDeletionPayload.requesterDevice == RequesterDevice.LOCAL)

                if (isLocal)
                    return

                val noMoreSignsAvailable = notificationAction is NotificationAction.NoMoreSignsAvailable
                val renewSmartCard = notificationAction is NotificationAction.RenewSmartCard

                // Background state alone decides for most actions. NoMoreSignsAvailable and
                // RenewSmartCard always become notifications, so a RenewSmartCard arriving in the
                // foreground still posts one rather than opening an activity.
                if (!ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || noMoreSignsAvailable || renewSmartCard) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Channels exist only from API 26. Creating a channel whose id already
                        // exists does not add a second one.
                        createNotificationChannel(this@NotificationActionService)
                    }

                    // Types without their own title, such as
                    // EnableSmartCardBiometricAuthentication, fall back to the app name.
                    val title = when (notificationAction) {
                        is NotificationAction.LoginSmartCard -> {
                            appContext.getString(R.string.push_notifications_content_title_log_in)
                        }

                        is NotificationAction.SignWithSmartCard -> {
                            appContext.getString(R.string.push_notifications_content_title_sign)
                        }

                        is NotificationAction.DeleteSmartCard -> {
                            appContext.getString(R.string.push_notifications_content_title_delete_token)
                        }

                        is NotificationAction.RenewSmartCard -> {
                            appContext.getString(R.string.push_notifications_content_title_renew)
                        }

                        is NotificationAction.NoMoreSignsAvailable -> {
                            appContext.getString(R.string.push_notifications_content_title_no_more_signatures)
                        }

                        else -> appContext.getString(R.string.app_name)
                    }

                    // With request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent whose
                    // intent matches this one has its extras replaced instead of a new one being
                    // made. FLAG_IMMUTABLE keeps receivers from altering the intent.
                    val notificationBuilder =
                        NotificationCompat.Builder(appContext, channelId)
                            .setSmallIcon(R.drawable.idk_notification_icon)
                            .setContentTitle(title)
                            .setContentText(notificationAction.notificationMessage)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setStyle(NotificationCompat.BigTextStyle())
                            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                            .setColor(ContextCompat.getColor(appContext, R.color.ddyTextActionColor))
                            .setContentIntent(
                                PendingIntent.getActivity(
                                    appContext,
                                    0,
                                    createActivityIntent(notificationAction, callbackId),
                                    FLAG_UPDATE_CURRENT.or(FLAG_IMMUTABLE)
                                )
                            )
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setAutoCancel(true)

                    // Without this permission no notification is posted, and nothing here answers
                    // the callbackId.
                    if (ContextCompat.checkSelfPermission(
                            appContext,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        with(NotificationManagerCompat.from(appContext)) {
                            // The id comes from the title, so actions sharing a title replace each
                            // other. Two sign requests leave one notification, which opens the
                            // later request.
                            notify(title.hashCode(), notificationBuilder.build())
                        }
                    }
                } else if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                    (notificationAction is NotificationAction.SignWithSmartCard ||
                    notificationAction is NotificationAction.DeleteSmartCard ||
                    notificationAction is NotificationAction.LoginSmartCard)
                ) {
                    // Only sign, delete and login open directly in the foreground; other
                    // foreground actions, such as biometric enabling, produce nothing. The intent
                    // carries FLAG_ACTIVITY_NEW_TASK, which starting from an application context
                    // needs.
                    appContext.startActivity(createActivityIntent(notificationAction, callbackId))
                }
            }
        }.register()
    }

    /**
     * Creates an activity intent for the given notification action and callback ID.
     *
     * @param action The notification action to be processed.
     * @param callbackId The callback ID for the notification action.
     * @return The created activity intent.
     */
    fun createActivityIntent(action: NotificationAction, callbackId: String): Intent {
        // Captured by both callbacks below, so the activity's results are broadcast through the
        // same local manager that MessagingManager receivers listen on.
        val localBroadcastManager = LocalBroadcastManager.getInstance(appContext)

        return NotificationActionWorkflowActivity.createActivity(
            appContext,
            action,
            {
                // require throws IllegalArgumentException when the id lacks the expected prefix,
                // before any success is broadcast.
                require(callbackId.startsWith("\ud83d\udce1"))

                // The intent action is the callbackId itself, so only the receiver registered for
                // that id gets this SUCCESS_KEY extra.
                localBroadcastManager.sendBroadcast(
                    Intent(callbackId)
                        .putExtra("SUCCESS_KEY", it)
                )
            },
            {
                // The same prefix check runs inside sendFailure, and the error travels under
                // FAILURE_KEY.
                MessagingManager.FailureBroadcaster.sendFailure(localBroadcastManager, callbackId, it)
            }
        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    companion object {
        /**
         * Creates a notification channel for the service to send notifications.
         *
         * @param service The instance of the NotificationActionService.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun createNotificationChannel(service: NotificationActionService){
            // The channel's visible name is the same string as its id.
            val name = service.channelId
            val channelDescriptionTokens = service.appContext.getString(R.string.push_notifications_channel_description_tokens)

            // If the system service is not a NotificationManager, the safe cast yields null and no
            // channel is created.
            NotificationChannel(service.channelId, name, NotificationManager.IMPORTANCE_HIGH)
                .apply { description = channelDescriptionTokens }
                .also {
                    (service.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                        ?.createNotificationChannel(it)
                }
        }
    }
}
