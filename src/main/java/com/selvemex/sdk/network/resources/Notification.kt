/*
 * Pairs a recipient string with a channel, either sms or email, and keeps both properties private.
 */
package com.selvemex.sdk.network.resources

import androidx.annotation.Keep

@Keep
data class Notification(
    private val type: NotificationType,
    private val recipient: String
) {
    @Keep
    enum class NotificationType {
        sms,

        email
    }
}
