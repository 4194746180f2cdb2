package com.selvemex.sdk

import com.selvemex.sdk.services.notifications.InternalNotificationService

/**
 * Public notification service that delegates all operations to the internal notification service.
 *
 * This service processes incoming notifications, extracts relevant actions,
 * and manages the registration of Firebase Cloud Messaging (FCM) tokens.
 */
internal class ExternalNotificationService(private val internalNotificationService: InternalNotificationService) : NotificationService {

    /**
     * Processes a received push notification.
     *
     * Extracts notification data and converts it into a specific NotificationAction.
     *
     * @param data The raw notification payload as a map of string keys and values
     * @param success Callback providing the parsed notification action
     * @param failure Callback providing any error that occurred during processing
     */
    override fun onPushNotificationReceived(data: Map<String, String>, success: (NotificationAction) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The same Map reference is handed on with no key checks here. Any handling of missing or
        // unknown keys happens in the internal service.
        internalNotificationService.onPushNotificationReceived(data, success, failure)
    }

    /**
     * Registers a Firebase Cloud Messaging token for the device.
     *
     * @param token The FCM token to register
     * @param success Callback when the token has been successfully registered
     * @param failure Callback providing any error that occurred
     */
    override fun setFirebaseToken(token: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // The token string is forwarded unchanged, so an empty string is not rejected at this
        // layer.
        internalNotificationService.setFirebaseToken(token, success, failure)
    }
}
