/*
 * Ties an IDKBroadcastManager to the authenticate flow's response key, leaving result handling to
 * subclasses.
 */
package com.selvemex.idk.workflow.authenticate

import android.content.Context
import com.selvemex.idk.qrflow.IDKBroadcastManager

internal abstract class AuthenticateBroadcastManager(context: Context) :
        IDKBroadcastManager(context, AuthenticateWorkflowActivity.BROADCAST_RESPONSE_FILTER_KEY) {
    companion object
}
