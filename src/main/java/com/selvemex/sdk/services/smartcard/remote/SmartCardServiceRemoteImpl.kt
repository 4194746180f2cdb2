/*
 * Performs smart-card server operations by building request resources and sending them through one
 * of two SmartCardClient instances, an authorized one and an anonymous one, chosen per operation.
 * Callback-style methods enqueue a call and pass the result to an ErrorParsingCallback subclass,
 * which routes HTTP and backend errors to the caller's failure lambda. On success they either
 * invoke success or hand on the parsed body. Card creation and activation chain asynchronous
 * steps: optional creation polling, a PingPongFlow activation with the padded PIN that yields a
 * Vault, then polling until the card is ready, each step starting only from the previous step's
 * success. getAuthenticatorsByDeviceId is the only suspending member, and it returns null instead
 * of calling a failure lambda.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import com.selvemex.sdk.network.errors.BackendError
import com.selvemex.sdk.network.resources.BiometricsRemoteResource
import com.selvemex.sdk.network.resources.MigrationAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRenewalResource
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.clients.SmartCardClient
import com.selvemex.sdk.services.smartcard.remote.resources.AuthenticatorSyncMetadataResource
import com.selvemex.sdk.services.smartcard.remote.resources.Signing
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.mapper.SmartCardMapper
import com.selvemex.sdk.utils.ifNotNullBody
import kotlin.coroutines.cancellation.CancellationException
import com.selvemex.sdk.utils.ErrorReporter

/**
 * PINs are left-padded with this symbol to this length before activation, so "1234" becomes
 * "0000000000001234". padStart never truncates, so a PIN longer than 16 characters is sent
 * unchanged.
 */
internal const val PIN_PADDING_SYMBOL = '0'
internal const val PIN_PADDING_LENGTH = 16

/**
 * Request building is done here; transport and JSON mapping happen inside the SmartCardClient
 * instances. Shared polling behaviour comes from pollingStateFlow, and each activation builds a
 * new PingPongFlow around the injected pingPong.
 */
internal class SmartCardServiceRemoteImpl(
    private val authorizedSmartCardClient: SmartCardClient,
    unauthorizedSmartCardClient: SmartCardClient,
    smartCardPingPong: SmartCardPingPong,
    private val pollingStateFlow: PollingStateFlow,
) : SmartCardServiceRemote {
    /**
     * Used for calls made without the authorized client: signing confirmation, deletion
     * confirmation, anonymous authenticator creation and activation, and authenticator lookups.
     */
    private val anonymousSmartCardClient = unauthorizedSmartCardClient
    private val pingPong = smartCardPingPong

    companion object {
        /**
         * Backend error key that, only together with HTTP 422, is reported as DeviceNotSupported
         * by both authenticator-creation methods.
         */
        const val UNSUPPORTED_DEVICE = "base_unsupported_device"
    }

    /**
     * The type is mapped through SmartCardMapper, and state is left null because neither the
     * creation response nor the anonymous payload is used to derive it here.
     */
    private fun remoteResourceToSmartCard(resource: SmartCardRemoteResource): SmartCard {
        // A null description or pseudonym becomes an empty string, so SmartCard never holds null
        // for them. The card's owner is set by the service that stores it.
        return SmartCard(
            id = resource.getId() ?: "",
            description = resource.getDescription() ?: "",
            type = SmartCardMapper.getAsSmartCardType(resource.getSmart_card_type()),
            state = null,
            pseudonym = resource.getPseudonym() ?: "",
            internalUserId = ""
        )
    }

    override fun completeBiometricEnabling(
        hashToSign: String,
        authenticatorId: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // The signed hash travels as authentication_token and is sent to the authenticator
        // identified by authenticatorId, not to the smart card id used by startBiometricEnabling.
        val authRequest = BiometricsRemoteResource(
            authentication_token = hashToSign
        )
        authorizedSmartCardClient.enableBiometricAuthenticationForSmartCard(authenticatorId, authRequest)
            .enqueue(object : ErrorParsingCallback<Unit>(failure) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success()
                }
            })
    }

    override fun confirmSigning(
        signWithBiometrics: Boolean,
        verifiedPayload: String,
        smartCard: SmartCard,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val request = Signing(
            biometrics = signWithBiometrics,
            payload = verifiedPayload,
            id = smartCard.id
        )

        // Without an authenticatorId no request is sent; ErrorReporter.reportFailure receives a
        // message and the failure lambda instead of a direct SelvemexSDKError.
        smartCard.authenticatorId?.let {
            anonymousSmartCardClient.confirmSigning(request, it).enqueue(object : ErrorParsingCallback<Unit>(failure) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success()
                }
            })
        } ?: ErrorReporter.reportFailure("authenticatorId null", failure)
    }

    override fun confirmSmartCardDeletion(
        payload: String,
        authenticatorId: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        // Only the payload is sent here, while requestSmartCardDeletion sends the source device id
        // over the authorized client.
        val smartCardDeletionRemoteResource = SmartCardDeletionRemoteResource(
            payload = payload
        )
        anonymousSmartCardClient.confirmSmartCardDeletion(authenticatorId, smartCardDeletionRemoteResource)
            .enqueue(object : ErrorParsingCallback<Unit>(failure) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success()
                }
            })
    }

    override fun createAuthenticator(deviceId: String, smartCardId: String, success: (authenticatorId: String) -> Unit, failure: (error: SelvemexSDKError) -> Unit) {
        val createAuthenticatorRequest = SmartCardAuthenticatorRemoteResource(
            smart_card_external_id = smartCardId,
            device_external_id = deviceId
        )

        // The custom handler picks the error by status and backend keys: 422 with key
        // base_unsupported_device gives DeviceNotSupported, 422 with other keys falls through to
        // RemoteServiceError, 401 gives NotLoggedIn, 404 gives NotFound, and any other code gives
        // RemoteServiceError.
        authorizedSmartCardClient.createAuthenticator(createAuthenticatorRequest).enqueue(object : ErrorParsingCallback<SmartCardAuthenticatorRemoteResource>(failure, { code: Int, e: List<BackendError> ->
            when {
                code == 422 && e.any { it.key == UNSUPPORTED_DEVICE } -> failure(SelvemexSDKError.DeviceNotSupported)
                code == 401 -> failure(SelvemexSDKError.NotLoggedIn)
                code == 404 -> failure(SelvemexSDKError.NotFound)
                else -> failure(SelvemexSDKError.RemoteServiceError)
            }
        }) {

            override fun onSuccessfulResponse(body: SmartCardAuthenticatorRemoteResource?) {
                // A missing body or a body without an id is treated as a server error, so success
                // only ever receives a non-null authenticator id.
                body?.id?.let(success) ?: failure(SelvemexSDKError.RemoteServiceError)
            }
        })
    }

    override fun createAuthenticatorAnonymously(
        activationCode: String,
        deviceId: String,
        smartCardId: String,
        authenticatorId: String,
        success: (authenticatorId: String) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) {
        // Unlike createAuthenticator, the request carries an activation code and goes over the
        // anonymous client, with authenticatorId passed to the client call. The error mapping
        // below is the same.
        val createAuthenticatorRequest = SmartCardAuthenticatorRemoteResource(
            activation_code = activationCode,
            device_external_id = deviceId,
            smart_card_external_id = smartCardId
        )
        anonymousSmartCardClient.createAuthenticator(createAuthenticatorRequest, authenticatorId)
            .enqueue(object : ErrorParsingCallback<SmartCardAuthenticatorRemoteResource>(failure, { code: Int, e: List<BackendError> ->
                when {
                    code == 422 && e.any { it.key == UNSUPPORTED_DEVICE } -> failure(SelvemexSDKError.DeviceNotSupported)
                    code == 401 -> failure(SelvemexSDKError.NotLoggedIn)
                    code == 404 -> failure(SelvemexSDKError.NotFound)
                    else -> failure(SelvemexSDKError.RemoteServiceError)
                }
            }) {

                override fun onSuccessfulResponse(body: SmartCardAuthenticatorRemoteResource?) {
                    body?.id?.let(success) ?: failure(SelvemexSDKError.RemoteServiceError)
                }
            })
    }

    override fun createSmartCard(pin: String, type: SmartCard.Type, success: (SmartCard, Vault) -> Unit, failure: (error: SelvemexSDKError) -> Unit) {
        // Same padding as PIN_PADDING_LENGTH and PIN_PADDING_SYMBOL, written as literals.
        val paddedPin = pin.padStart(16, '0')
        val smartCardResource = SmartCardRemoteResource(
            smart_card_type = type.string
        )

        authorizedSmartCardClient.createSmartCard(smartCardResource).enqueue(object : ErrorParsingCallback<SmartCardRemoteResource>(failure) {
            override fun onSuccessfulResponse(body: SmartCardRemoteResource?) {
                body.ifNotNullBody(failure) {
                    // The SmartCard handed to success is built from this creation response, before
                    // any polling, so later server state is not reflected in it.
                    val smartCard = remoteResourceToSmartCard(it)
                    // Wait until the card is created, activate it, then wait until it is ready to use
                    val smartCardId = it.getId() ?: return@ifNotNullBody failure(SelvemexSDKError.RemoteServiceError)
                    // Three stages run in order, each started from the previous stage's success:
                    // wait for the created state, activate with the padded PIN to obtain the
                    // Vault, then wait for the ready state. A failure at any stage goes to the
                    // same failure lambda and stops the chain.
                    pollingStateFlow.getSmartCardCreatedState(authorizedSmartCardClient, smartCardId, {
                        PingPongFlow(authorizedSmartCardClient, pingPong).smartCardActivation(paddedPin, smartCardId, { vault ->
                            pollingStateFlow.getSmartCardReadyToUseState(authorizedSmartCardClient, 0, id = smartCardId, success = { success(smartCard, vault) }, failure = failure)
                        }, failure)
                    }, failure)
                }
            }
        })
    }

    override fun createSmartCardAnonymously(
        pin: String,
        payload: SmartCardPayload,
        success: (SmartCard, Vault) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) {
        // The card already exists under payload.smartCardId, so there is no creation request or
        // creation polling. Activation starts at once.
        val paddedPin = pin.padStart(16, '0')
        // This resource is never sent; it only feeds remoteResourceToSmartCard, so the returned
        // card carries the payload's id, type, pseudonym and description.
        val smartCardResource = SmartCardRemoteResource(
            id = payload.smartCardId,
            smart_card_type = payload.type.string,
            pseudonym = payload.pseudonym,
            description = payload.desc
        )

        PingPongFlow(anonymousSmartCardClient, pingPong).smartCardActivation(paddedPin, payload.smartCardId, { vault ->
            pollingStateFlow.getSmartCardReadyToUseState(
                anonymousSmartCardClient,
                0,
                id = payload.smartCardId,
                success = { success(remoteResourceToSmartCard(smartCardResource), vault) },
                failure = failure
            )
        }, failure)
    }

    override fun disableBiometric(smartCard: SmartCard, success: () -> Unit, failure: (error: SelvemexSDKError) -> Unit) {
        val enableRequest = BiometricsRemoteResource(
            enabled = false
        )
        // A card without an authenticatorId is rejected with InvalidInput and no request is made.
        smartCard.authenticatorId?.let { id ->
            authorizedSmartCardClient.disableBiometricAuthenticationForSmartCard(id, enableRequest)
                .enqueue(object : ErrorParsingCallback<Unit>(failure) {
                    override fun onSuccessfulResponse(body: Unit?) {
                        success()
                    }
                })
        } ?: failure(SelvemexSDKError.InvalidInput)
    }

    override fun getAuthenticatorIds(
        ids: List<String>,
        success: (List<MigrationAuthenticatorRemoteResource>) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) {
        // The given ids are sent over the anonymous client, and the migration resources from the
        // response body are handed to success through ifNotNullBody.
        anonymousSmartCardClient.getAuthenticatorIds(ids).enqueue(object : ErrorParsingCallback<List<MigrationAuthenticatorRemoteResource>>(failure) {
            override fun onSuccessfulResponse(body: List<MigrationAuthenticatorRemoteResource>?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

    /**
     * Any exception from the call other than cancellation, including network and parsing errors,
     * yields null. Cancellation is rethrown. A null
     * result therefore does not tell callers why the lookup failed.
     */
    override suspend fun getAuthenticatorsByDeviceId(deviceId: String): List<AuthenticatorSyncMetadataResource>? =
        try {
            anonymousSmartCardClient.getDeviceAuthenticators(deviceId)
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; the broad catch below would
            // otherwise turn a cancelled call into a null result.
            throw e
        } catch (e: Exception) {
            null
        }

    override fun requestSmartCardDeletion(authenticatorId: String, deviceId: String, success: () -> Unit, failure: (error: SelvemexSDKError) -> Unit) {
        val deletionResource = SmartCardDeletionRemoteResource(
            source_device_id = deviceId
        )

        // The request goes to the authenticator identified by authenticatorId and names the device
        // it comes from; completion is handled separately through confirmSmartCardDeletion with a
        // payload.
        authorizedSmartCardClient.requestSmartCardDeletion(authenticatorId, deletionResource).enqueue(object : ErrorParsingCallback<Unit>(failure) {
            override fun onSuccessfulResponse(body: Unit?) {
                success()
            }
        })
    }

    override fun requestRenewal(
        authenticatorId: String,
        success: (SmartCardRenewalResource) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        authorizedSmartCardClient.requestRenewal(authenticatorId)
            .enqueue(object : ErrorParsingCallback<SmartCardRenewalResource>(failure) {
                override fun onSuccessfulResponse(body: SmartCardRenewalResource?) {
                    // The renewal resource from the response body is handed to success through
                    // ifNotNullBody.
                    body.ifNotNullBody(failure, success)
                }
            })
    }

    override fun confirmRenewal(
        oldAuthenticatorId: String,
        renewalId: String,
        success: () -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        authorizedSmartCardClient.confirmRenewal(oldAuthenticatorId, renewalId)
            .enqueue(object : ErrorParsingCallback<SmartCardRenewalResource>(failure) {
                // The response is typed as a renewal resource, but its body is ignored and success
                // receives nothing.
                override fun onSuccessfulResponse(body: SmartCardRenewalResource?) {
                    success()
                }
            })
    }

    /**
     * The renewed card already exists on the server: it is activated with the new PIN as a
     * created card is, then polled until ready.
     */
    override fun activateRenewedSmartCard(
        pin: String,
        smartCardId: String,
        success: (Vault) -> Unit,
        failure: (SelvemexSDKError) -> Unit
    ) {
        val paddedPin = pin.padStart(PIN_PADDING_LENGTH, PIN_PADDING_SYMBOL)
        // Uses the authorized client; unlike createSmartCard, there is no wait for a created state
        // before activation.
        PingPongFlow(authorizedSmartCardClient, pingPong).smartCardActivation(paddedPin, smartCardId, { vault ->
            pollingStateFlow.getSmartCardReadyToUseState(authorizedSmartCardClient, 0, id = smartCardId, success = { success(vault) }, failure = failure)
        }, failure)
    }

    override fun startBiometricEnabling(smartCardId: String, deviceId: String, success: () -> Unit, failure: (error: SelvemexSDKError) -> Unit) {
        // enabled = true together with the source device id; disableBiometric sends enabled =
        // false to the authenticator instead of the smart card.
        val biometricEnablingRequest = BiometricsRemoteResource(
            enabled = true,
            source_device_id = deviceId
        )

        authorizedSmartCardClient.startEnablingBiometricAuthenticationForSmartCard(smartCardId, biometricEnablingRequest)
            .enqueue(object : ErrorParsingCallback<Unit>(failure) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success()
                }
            })
    }
}
