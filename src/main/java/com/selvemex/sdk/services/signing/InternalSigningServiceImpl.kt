/*
 * Bridges the public signing calls to the remote layer and adds the steps the remote calls need. A
 * claim first looks up the user's device asynchronously and only then sends the request with that
 * device's id. A fetch turns the raw resource into a SignInformation. Results and errors arrive
 * only through the success and failure callbacks.
 */
package com.selvemex.sdk.services.signing

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SignInformation
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.UnclaimedSignPayload
import com.selvemex.sdk.services.device.InternalDeviceService
import com.selvemex.sdk.services.signing.remote.SigningServiceRemote
import com.selvemex.sdk.utils.mapper.SmartCardMapper
import com.selvemex.sdk.utils.parseDateTimeString

/**
 * Implementation of [InternalSigningService]
 *
 * @property signingServiceRemote The [SigningServiceRemote] implementation
 * @property deviceService The [InternalDeviceService] for fetching device info
 */
internal class InternalSigningServiceImpl(
        private val signingServiceRemote: SigningServiceRemote,
        private val deviceService: InternalDeviceService
) : InternalSigningService {

    override fun claimSignRequest(
        smartCard: SmartCard,
        unclaimedSignPayload: UnclaimedSignPayload,
        location: String,
        reason: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The remote claim starts from inside this callback, so it runs only after the device
        // lookup answers. A null device and a device with a null id both take the null branch.
        deviceService.getDeviceForUser(smartCard.userId) { device ->
            when (val deviceId = device?.id) {
                // In that case nothing is sent, success is never called, and failure gets an
                // InternalError instead of a remote error.
                null -> failure(SelvemexSDKError.InternalError("No device for smartcard"))
                else -> signingServiceRemote.claimSignRequest(
                    smartCard,
                    unclaimedSignPayload,
                    location,
                    reason,
                    deviceId,
                    success,
                    failure
                )
            }
        }
    }

    /**
     * This call needs no device: only the payload's signatureId is sent, and failure is passed
     * through unchanged.
     */
    override fun fetchUnclaimedSignInformation(
        unclaimedSignPayload: UnclaimedSignPayload,
        success: (SignInformation) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The resource is copied field by field. A missing allowed_smart_card_types gives an empty
        // list rather than null, and each type string goes through SmartCardMapper. created_at and
        // signed_at are parsed only when present and otherwise stay null.
        signingServiceRemote.fetchUnclaimedSignaturesInfo(
            unclaimedSignPayload.signatureId,
            success = {
                success(SignInformation(
                        filename = it.filename,
                        description = it.description,
                        dataToSign = it.data_to_sign,
                        allowedSmartCardTypes = ArrayList<SmartCard.Type>().also { list ->
                            list.addAll(
                                it.allowed_smart_card_types?.map { type ->
                                    SmartCardMapper.getAsSmartCardType(type)
                                } ?: listOf()
                            )
                        },
                        location = it.location,
                        reason = it.reason,
                        createdAt = it.created_at?.parseDateTimeString(),
                        signedAt = it.signed_at?.parseDateTimeString()
                ))
            },
            failure = failure
        )
    }
}
