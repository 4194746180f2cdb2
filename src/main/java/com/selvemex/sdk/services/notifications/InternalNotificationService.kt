/*
 * Internal extension of the public NotificationService; it adds no members.
 */
package com.selvemex.sdk.services.notifications

import com.selvemex.sdk.NotificationService

internal interface InternalNotificationService : NotificationService
