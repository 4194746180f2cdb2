/*
 * Two constants choose between an email address and a phone number.
 */
package com.selvemex.sdk

/**
 * Notification methods.
 */
@Suppress("PublicApiImplicitType")
enum class NotificationMethod {
    EMAIL_ADDRESS,
    PHONE_NUMBER,
}
