/*
 * Runs the signing HTTP calls through the Retrofit client asynchronously and turns their outcomes
 * into the SDK's callbacks. Each method enqueues one call with an ErrorParsingCallback. It hands
 * that callback the failure callback plus a lambda that maps the error status code to a
 * SelvemexSDKError, and overrides the success hook to deliver the result.
 */
package com.selvemex.sdk.services.signing.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.UnclaimedSignPayload
import com.selvemex.sdk.network.resources.ClaimSignRequestResource
import com.selvemex.sdk.network.resources.UnclaimedSignInfoResource
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody

/**
 * Implementation of [SigningServiceRemote]
 *
 * @property signingClient the retrofit SigningClient
 * @see SigningServiceRemote for interface documentation
 */
internal class SigningServiceRemoteImpl(private val signingClient: SigningClient) :
    SigningServiceRemote {

    override fun fetchUnclaimedSignaturesInfo(
        signatureId: String,
        success: (UnclaimedSignInfoResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // enqueue returns at once, and success or failure runs later when the response arrives.
        signingClient.fetchUnclaimedSignatureInfo(signatureId).enqueue(object :
            ErrorParsingCallback<UnclaimedSignInfoResource>(failure, { code, _ ->
                failure(when (code) {
                    // Status 404 maps to NotFound, and any other error code, say 500, gives
                    // RemoteServiceError.
                    404 -> SelvemexSDKError.NotFound
                    else -> SelvemexSDKError.RemoteServiceError
                })
            }) {
            override fun onSuccessfulResponse(body: UnclaimedSignInfoResource?) {
                // The body is nullable here, so it goes to ifNotNullBody together with both
                // callbacks instead of straight to success.
                body.ifNotNullBody(failure, success)
            }
        })
    }

    override fun claimSignRequest(
        smartCard: SmartCard,
        unclaimedSignPayload: UnclaimedSignPayload,
        location: String,
        reason: String?,
        deviceId: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The card's id and pseudonym are sent as the card's external id and pseudonym, next to
        // the device id the caller resolved.
        val claimSignRequestResource = ClaimSignRequestResource(
            smart_card_external_id = smartCard.id,
            pseudonym = smartCard.pseudonym,
            source_device_id = deviceId,
            location = location,
            reason = reason
        )
        // The signature id fills the {signature_id} path segment, and the resource goes in the
        // request body.
        signingClient.claimSignRequest(
            claimSignRequestResource,
            unclaimedSignPayload.signatureId
        )
            .enqueue(object :
                ErrorParsingCallback<Unit>(failure, { code, _ ->
                    failure(when (code) {
                        404 -> SelvemexSDKError.NotFound
                        // The claim adds 422 as InvalidInput; 404 is still NotFound and any other
                        // code is RemoteServiceError.
                        422 -> SelvemexSDKError.InvalidInput
                        else -> SelvemexSDKError.RemoteServiceError
                    })
                }) {
                // The body type is Unit, so it is ignored and success is called with no value,
                // even when the body is null.
                override fun onSuccessfulResponse(body: Unit?) {
                    success()
                }
            })
    }
}
