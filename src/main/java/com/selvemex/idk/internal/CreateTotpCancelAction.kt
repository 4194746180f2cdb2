/*
 * Cancels TOTP creation: invoking it broadcasts a FlowCancelled error under the create-TOTP
 * response key, then finishes the activity.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.views.totp.CreateTOTPActivity

internal class CreateTotpCancelAction(private val activity: CreateTOTPActivity): () -> Unit {

    override fun invoke() {
        IDKBroadcastManager.sendError(activity, "IDK_CREATE_TOTP_RESPONSE_FILTER_KEY", SelvemexIDKError.FlowCancelled)
        activity.finish()
    }
}
