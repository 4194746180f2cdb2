package com.selvemex.sdk

/**
 * Entry-point for all SignRequest related capabilities, existing in the scope of claiming and signing an incoming
 * SignRequest.
 */
interface SigningService {
    /**
     * Only reads details about the request. claimSignRequest is the step that claims it.
     */
    fun fetchUnclaimedSignInformation(
        unclaimedSignPayload: UnclaimedSignPayload,
        success: (SignInformation) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )

    /**
     * location and reason are required non-null here, unlike the nullable fields in
     * SignInformation.
     */
    fun claimSignRequest(
        smartCard: SmartCard,
        unclaimedSignPayload: UnclaimedSignPayload,
        location: String,
        reason: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    )
}
