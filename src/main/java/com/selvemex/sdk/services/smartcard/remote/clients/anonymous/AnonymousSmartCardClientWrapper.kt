/*
 * Adapts AnonymousSmartCardClient to SmartCardClient so the smart card code can work without a
 * signed-in account. Supported calls delegate one-to-one, swapping arguments where the two
 * signatures differ and returning the anonymous client's Call unexecuted. Calls with no anonymous
 * endpoint throw UnsupportedOperationException as soon as they are invoked, before any request is
 * built. These are createSmartCard, the three biometric methods and requestSmartCardDeletion, plus
 * the two inherited renewal defaults. getDeviceAuthenticators is the only method that changes a
 * result, turning every failure other than cancellation into null.
 */
package com.selvemex.sdk.services.smartcard.remote.clients.anonymous

import com.selvemex.sdk.network.resources.BiometricsRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.services.smartcard.remote.clients.SmartCardClient
import com.selvemex.sdk.services.smartcard.remote.resources.AuthenticatorSyncMetadataResource
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.Signing
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
import retrofit2.Call
import kotlin.coroutines.cancellation.CancellationException

/**
 * Anonymously wrapping the [AnonymousSmartCardClient] so that it complies with the
 * [SmartCardClient] interface.
 */
internal class AnonymousSmartCardClientWrapper(
    private val client: AnonymousSmartCardClient,
) : SmartCardClient {
    /**
     * SmartCardClient passes the payload first, but the anonymous endpoint takes the authenticator
     * id first, so the arguments are swapped here. Because Signing and String are distinct types,
     * passing them in the wrong order would not compile.
     */
    override fun confirmSigning(
        verifiedPayload: Signing,
        authenticatorId: String,
    ) = client.confirmSigning(authenticatorId, verifiedPayload)

    /**
     * Deletion can be confirmed through this wrapper but not requested, because
     * requestSmartCardDeletion below throws.
     */
    override fun confirmSmartCardDeletion(
        authenticatorId: String,
        smartCardDeletionRemoteResource: SmartCardDeletionRemoteResource,
    ) = client.confirmSmartCardDeletion(authenticatorId, smartCardDeletionRemoteResource)

    override fun createAuthenticator(
        smartCardAuthenticator: SmartCardAuthenticatorRemoteResource,
        authenticatorId: String?,
    ): Call<SmartCardAuthenticatorRemoteResource> {
        // When the default null arrives, requireNotNull throws IllegalArgumentException with this
        // message before any Call exists. After this line authenticatorId is smart-cast to String
        // for the delegate call.
        requireNotNull(authenticatorId) { "authenticatorId is required to create an authenticator anonymously" }
        return client.createAuthenticator(authenticatorId, smartCardAuthenticator)
    }

    override fun createSmartCard(smartCard: SmartCardRemoteResource): Call<SmartCardRemoteResource> {
        throw UnsupportedOperationException(
            "This endpoint is just supported with an authenticated client"
        )
    }

    /**
     * All three biometric methods throw in the same way and ignore their arguments.
     */
    override fun disableBiometricAuthenticationForSmartCard(
        authenticatorId: String,
        biometricsEnabled: BiometricsRemoteResource,
    ): Call<Unit> {
        throw UnsupportedOperationException(
            "This endpoint is just supported with an authenticated client"
        )
    }

    override fun enableBiometricAuthenticationForSmartCard(
        authenticatorId: String,
        authenticationToken: BiometricsRemoteResource,
    ): Call<Unit> {
        throw UnsupportedOperationException(
            "This endpoint is just supported with an authenticated client"
        )
    }

    /**
     * The list passes through unchanged, and AnonymousSmartCardClient expands it into repeated
     * ids[] query parameters.
     */
    override fun getAuthenticatorIds(ids: List<String>) = client.getAuthenticatorIds(ids)

    // Any failure while fetching, other than cancellation, is reported as null instead of being propagated.
    override suspend fun getDeviceAuthenticators(deviceId: String): List<AuthenticatorSyncMetadataResource>? =
        try {
            // A non-2xx status reaches this point as a thrown exception, not as a response object,
            // and the second catch turns it into null.
            client.getDeviceAuthenticators(deviceId)
        } catch (e: CancellationException) {
            // CancellationException is rethrown so that coroutine cancellation still propagates.
            // The order of the catch blocks matters because the first match wins, and the broader
            // Exception catch would otherwise swallow it.
            throw e
        } catch (e: Exception) {
            // Every other exception, whether an HTTP error or a network failure, becomes null, so
            // callers cannot tell causes apart. A successful empty response stays an empty list.
            null
        }

    /**
     * This delegation, like the others below, returns the anonymous client's Call as is, so no
     * request is sent here.
     */
    override fun getSmartCardState(id: String) = client.getSmartCardState(id)

    override fun prepareAuthorizedPayload(id: String) = client.prepareAuthorizedPayload(id)

    override fun prepareBindPayload(
        id: String,
        bindPreparation: BindPreparation,
    ) = client.prepareBindPayload(id, bindPreparation)

    /**
     * Only the confirm half of the deletion pair, confirmSmartCardDeletion, is usable through this
     * wrapper.
     */
    override fun requestSmartCardDeletion(
        authenticatorId: String,
        deletionRemoteResource: SmartCardDeletionRemoteResource,
    ): Call<Unit> {
        throw UnsupportedOperationException(
            "This endpoint is just supported with an authenticated client"
        )
    }

    /**
     * This forwards to a POST that sends no body and returns the card resource.
     */
    override fun reset(id: String) = client.reset(id)

    override fun startEnablingBiometricAuthenticationForSmartCard(
        authenticatorId: String,
        biometricsEnabled: BiometricsRemoteResource,
    ): Call<Unit> {
        throw UnsupportedOperationException(
            "This endpoint is just supported with an authenticated client"
        )
    }

    override fun verifyAuthorizedPayload(
        id: String,
        authorizeVerification: AuthorizeVerification,
    ) = client.verifyAuthorizedPayload(id, authorizeVerification)

    /**
     * The bind verification is forwarded unchanged, and its verify step pairs with
     * prepareBindPayload above under the same card id.
     */
    override fun verifyBindPayload(
        id: String,
        bindVerification: BindVerification,
    ) = client.verifyBindPayload(id, bindVerification)

    override fun verifyUnlockPayload(
        id: String,
        unlockVerification: UnlockVerification,
    ) = client.verifyUnlockPayload(id, unlockVerification)
}
