package com.selvemex.sdk.services.signing.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.UnclaimedSignPayload
import com.selvemex.sdk.network.resources.UnclaimedSignInfoResource

/**
 * Interface of the signing service remote
 *
 * @see SigningServiceRemoteImpl for implementation
 */
internal interface SigningServiceRemote {

    /**
     * @see SigningService.fetchUnclaimedSignInformation
     */
    fun fetchUnclaimedSignaturesInfo(
        signatureId: String,
        success: (UnclaimedSignInfoResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * @see SigningService.claimSignRequest
     */
    fun claimSignRequest(
        smartCard: SmartCard,
        unclaimedSignPayload: UnclaimedSignPayload,
        location: String,
        reason: String?,
        deviceId: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
