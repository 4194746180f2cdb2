/*
 * Handles the bind preparation returned for prepareBindPayload in the second step. It combines
 * that preparation with this vault and scid into a verify bind payload and sends it with
 * verifyBindPayload. A null body is reported as RemoteServiceError. A payload that
 * SmartCardPingPong cannot build is handed to ErrorReporter. In either case no further request is
 * made. The PIN is not used in this step; it is only passed on to VerifyBindCallback, which needs
 * it for the unlock payload.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.utils.ErrorParsingCallback

import com.selvemex.sdk.utils.ErrorReporter

internal class PrepareBindCallback(
    private val flow: PingPongFlow,
    private val vault: Vault,
    private val scid: String,
    failure: (SelvemexSDKError) -> Unit,
    private val pin: String,
    private val success: (Vault) -> Unit,
    onError: (SelvemexSDKError) -> Unit
) : ErrorParsingCallback<BindPreparation>(onError) {

    override fun onSuccessfulResponse(body: BindPreparation?) {
        val preparation = body
        if (preparation != null) {
            val bindPayload = flow.pingPong.createVerifyBindPayload(vault, scid, preparation)
            if (bindPayload != null) {
                flow.smartCardClient.verifyBindPayload(scid, bindPayload).enqueue(
                    VerifyBindCallback(
                        flow,
                        vault,
                        pin,
                        scid,
                        failure,
                        success,
                        failure
                    )
                )
            } else {
                ErrorReporter.reportFailure(
                    "Could not verify bind payload",
                    failure
                )
            }
        } else {
            failure(SelvemexSDKError.RemoteServiceError)
        }
    }
}
