/*
 * Sends a local broadcast whose action is the callback id, with an empty response under
 * SUCCESS_KEY.
 */
package com.selvemex.idk.internal

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKResponse

class SendSuccessBroadcastLambda(
    private val broadcastManager: LocalBroadcastManager,
    private val callbackId: String,
) : () -> Unit {

    override operator fun invoke() {
        // Callback ids carry the broadcast marker prefix
        require(callbackId.startsWith("📡"))
        // Without the prefix, require throws before any intent is built or sent.
        val intent = Intent(callbackId)
            .putExtra("SUCCESS_KEY", SelvemexIDKResponse.Empty)
        broadcastManager.sendBroadcast(intent)
    }
}
