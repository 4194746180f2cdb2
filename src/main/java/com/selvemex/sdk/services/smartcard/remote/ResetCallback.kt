/*
 * Runs in the first step once the reset succeeds. It ignores the response body, generates a new
 * vault locally and requests a bind preparation for it. If generateNewVault returns null, the
 * failure goes to ErrorReporter and no request is sent. The vault created here is the same object
 * that every later callback carries and that success finally receives.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.utils.ErrorParsingCallback

import com.selvemex.sdk.utils.ErrorReporter

internal class ResetCallback(
    private val flow: PingPongFlow,
    private val scid: String,
    failure: (SelvemexSDKError) -> Unit,
    private val pin: String,
    private val success: (Vault) -> Unit,
    onError: (SelvemexSDKError) -> Unit
) : ErrorParsingCallback<SmartCardRemoteResource>(onError) {

    override fun onSuccessfulResponse(body: SmartCardRemoteResource?) {
        val vault = flow.pingPong.generateNewVault()
        if (vault != null) {
            // The result of createPrepareBindPayload is sent without a null check, unlike the
            // payloads built in the later steps.
            val payload = flow.pingPong.createPrepareBindPayload(vault)
            flow.smartCardClient.prepareBindPayload(scid, payload).enqueue(
                PrepareBindCallback(
                    flow,
                    vault,
                    scid,
                    failure,
                    pin,
                    success,
                    failure
                )
            )
        } else {
            ErrorReporter.reportFailure(
                "Could not create vault",
                failure
            )
        }
    }
}
