package com.selvemex.sdk

/**
 * Each method reports its outcome only through the paired success and failure callbacks, and
 * neither returns a value.
 */
interface NotificationService {

    /**
     * Binds a Firebase Cloud Messaging token to a device, so that the backend can push notifications
     * to it.
     *
     * @param token in string format
     */
    fun setFirebaseToken(token: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    /**
     * Converts a push notification to an actionable notification model
     *
     * @param data from a push notification
     * @param success receives the notification action
     */
    fun onPushNotificationReceived(
        data: Map<String, String>,
        success: (NotificationAction) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
