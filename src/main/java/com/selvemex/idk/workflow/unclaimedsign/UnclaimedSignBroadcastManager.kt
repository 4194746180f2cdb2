/*
 * Ties the shared broadcast manager to the same key the unclaimed sign activity broadcasts its
 * result on.
 */
package com.selvemex.idk.workflow.unclaimedsign

import android.content.Context
import com.selvemex.idk.qrflow.IDKBroadcastManager
import u.c.e.n.a
import u.c.e.n.b

abstract class UnclaimedSignBroadcastManager(context: Context) :
    IDKBroadcastManager<b, a>(
        context, "IDK_UNCLAIMED_SIGN_REQUEST_FLOW_RESPONSE_FILTER_KEY",
    )
