/*
 * Handles the bind verification response in the third step and builds an unlock payload from it,
 * the vault and the PIN. It then sends that payload with verifyUnlockPayload. A null body is
 * reported as RemoteServiceError. A payload that SmartCardPingPong cannot build is handed to
 * ErrorReporter. In either case no further request is made. VerifyUnlockCallback receives flow,
 * scid, vault, PIN and both callbacks, so it can start the authorization part of the chain.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.utils.ErrorParsingCallback

import com.selvemex.sdk.utils.ErrorReporter

internal class VerifyBindCallback(
    private val flow: PingPongFlow,
    private val vault: Vault,
    private val pin: String,
    private val scid: String,
    failure: (SelvemexSDKError) -> Unit,
    private val success: (Vault) -> Unit,
    onError: (SelvemexSDKError) -> Unit
) : ErrorParsingCallback<BindVerification>(onError) {

    override fun onSuccessfulResponse(body: BindVerification?) {
        val verification = body
        if (verification != null) {
            val payload = flow.pingPong.createVerifyUnlockPayload(vault, pin, verification)
            if (payload != null) {
                flow.smartCardClient.verifyUnlockPayload(scid, payload).enqueue(
                    VerifyUnlockCallback(
                        flow,
                        scid,
                        failure,
                        vault,
                        pin,
                        success,
                        failure
                    )
                )
            } else {
                ErrorReporter.reportFailure(
                    "Could not verify unlock payload",
                    failure
                )
            }
        } else {
            failure(SelvemexSDKError.RemoteServiceError)
        }
    }
}
