/*
 * Binds IDKBroadcastManager to the smart-card flow's response filter key, the same key the
 * workflow activity broadcasts its result on.
 */
package com.selvemex.idk.workflow.smartcard

import android.content.Context
import com.selvemex.idk.qrflow.IDKBroadcastManager

internal abstract class AnonymousSmartCardBroadcastManager(context: Context) :
    IDKBroadcastManager(context, "IDK_SMART_CARD_FLOW_RESPONSE_FILTER_KEY") {

    companion object
}
