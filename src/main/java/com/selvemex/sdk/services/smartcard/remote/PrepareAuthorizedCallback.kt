/*
 * Handles the server's authorization preparation in the fourth step and builds an authorize
 * verification payload from the vault, the PIN and that preparation. It then sends the payload
 * with verifyAuthorizedPayload. A null body is reported as RemoteServiceError. A payload that
 * SmartCardPingPong cannot build is handed to ErrorReporter. In both cases the chain ends without
 * another request. VerifyAuthorizedCallback receives success, the vault and failure, and completes
 * the activation.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.utils.ErrorParsingCallback

import com.selvemex.sdk.utils.ErrorReporter

internal class PrepareAuthorizedCallback(
    private val flow: PingPongFlow,
    private val vault: Vault,
    private val pin: String,
    private val scid: String,
    failure: (SelvemexSDKError) -> Unit,
    private val success: (Vault) -> Unit,
    onError: (SelvemexSDKError) -> Unit
) : ErrorParsingCallback<AuthorizedPreparation>(onError) {

    override fun onSuccessfulResponse(body: AuthorizedPreparation?) {
        val preparation = body
        if (preparation != null) {
            // This is the second place the PIN is used after the unlock step, which is why it is
            // carried through every callback from PingPongFlow.
            val payload = flow.pingPong.createAuthorizeVerificationPayload(vault, pin, preparation)
            if (payload != null) {
                flow.smartCardClient.verifyAuthorizedPayload(scid, payload).enqueue(
                    VerifyAuthorizedCallback(
                        success,
                        vault,
                        failure
                    )
                )
            } else {
                ErrorReporter.reportFailure(
                    "Could not authorize verification payload",
                    failure
                )
            }
        } else {
            failure(SelvemexSDKError.RemoteServiceError)
        }
    }
}
