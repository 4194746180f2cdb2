/*
 * Ties IDKBroadcastManager to the notification-action response key that the workflow activity
 * broadcasts on, leaving the result handlers to subclasses.
 */
package com.selvemex.idk.workflow.action

import android.content.Context
import com.selvemex.idk.qrflow.IDKBroadcastManager

internal abstract class NotificationActionBroadcastManager(context: Context) :
    IDKBroadcastManager(context, "IDK_NOTIFICATION_ACTION_RESPONSE_FILTER_KEY")
