/*
 * Starts the smart card activation chain and holds the client and SmartCardPingPong that every
 * later callback reads through flow. The same failure function is passed twice to ResetCallback,
 * once as the flow-level failure and once as the onError given to ErrorParsingCallback, so the
 * caller receives both kinds of error through one function.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.clients.SmartCardClient

internal class PingPongFlow(internal val smartCardClient: SmartCardClient, internal val pingPong: SmartCardPingPong) {

    // Resets the card, then binds, unlocks and authorizes a newly generated vault.
    fun smartCardActivation(
        pin: String,
        scid: String,
        success: (Vault) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        smartCardClient.reset(scid).enqueue(
            ResetCallback(
                this,
                scid,
                failure,
                pin,
                success,
                failure
            )
        )
    }
}
