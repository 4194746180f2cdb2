/*
 * Runs once the unlock verification succeeds. It ignores the body and asks the server for an
 * authorized preparation, using a request that carries only scid. PrepareAuthorizedCallback then
 * receives the vault and the PIN, because building the authorize payload needs both of them
 * together with the server's preparation.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
import com.selvemex.sdk.utils.ErrorParsingCallback

internal class VerifyUnlockCallback(
    private val flow: PingPongFlow,
    private val scid: String,
    failure: (SelvemexSDKError) -> Unit,
    private val vault: Vault,
    private val pin: String,
    private val success: (Vault) -> Unit,
    onError: (SelvemexSDKError) -> Unit
) : ErrorParsingCallback<UnlockVerification>(onError) {

    override fun onSuccessfulResponse(body: UnlockVerification?) {
        flow.smartCardClient.prepareAuthorizedPayload(scid).enqueue(
            PrepareAuthorizedCallback(
                flow,
                vault,
                pin,
                scid,
                failure,
                success,
                failure
            )
        )
    }
}
