/*
 * Adapts the authenticated Retrofit client to the SmartCardClient interface, so code written
 * against that interface can reach the authenticated endpoints. Most methods pass their arguments
 * through unchanged and return the Retrofit Call as it is, so no request runs until the caller
 * executes or enqueues it. Where the two signatures differ, the wrapper reorders or drops
 * arguments. The two operations with no authenticated endpoint throw instead of returning a Call.
 */
package com.selvemex.sdk.services.smartcard.remote.clients.authenticated

import com.selvemex.sdk.network.resources.BiometricsRemoteResource
import com.selvemex.sdk.network.resources.MigrationAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.services.smartcard.remote.clients.SmartCardClient
import com.selvemex.sdk.services.smartcard.remote.resources.AuthenticatorSyncMetadataResource
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import retrofit2.Call

/**
 * The wrapped client is the only state, and no per-call data is kept between calls.
 */
internal class AuthenticatedSmartCardClientWrapper(
    private val client: AuthenticatedSmartCardClient
) : SmartCardClient {
    override fun createSmartCard(smartCard: SmartCardRemoteResource): Call<SmartCardRemoteResource> {
        return client.createSmartCard(smartCard)
    }

    override fun getSmartCardState(id: String): Call<SmartCardRemoteResource> {
        return client.getSmartCardState(id)
    }

    override fun reset(id: String): Call<SmartCardRemoteResource> {
        return client.reset(id)
    }

    override fun prepareBindPayload(
        id: String,
        bindPreparation: BindPreparation
    ): Call<BindPreparation> {
        return client.prepareBindPayload(id, bindPreparation)
    }

    /**
     * authenticatorId is accepted to satisfy SmartCardClient but is not sent, because the
     * authenticated endpoint takes only the authenticator body; a null or any id produces the same
     * request.
     */
    override fun createAuthenticator(
        smartCardAuthenticator: SmartCardAuthenticatorRemoteResource,
        authenticatorId: String?
    ): Call<SmartCardAuthenticatorRemoteResource> {
        return client.createAuthenticator(smartCardAuthenticator)
    }

    /**
     * Starting and disabling reach the same PATCH route through the client, and the difference
     * lies only in the BiometricsRemoteResource the caller builds.
     */
    override fun startEnablingBiometricAuthenticationForSmartCard(
        authenticatorId: String,
        biometricsEnabled: BiometricsRemoteResource
    ): Call<Unit> {
        return client.startEnablingBiometricAuthenticationForSmartCard(
            authenticatorId,
            biometricsEnabled
        )
    }

    override fun enableBiometricAuthenticationForSmartCard(
        authenticatorId: String,
        authenticationToken: BiometricsRemoteResource
    ): Call<Unit> {
        return client.enableBiometricAuthenticationForSmartCard(
            authenticatorId,
            authenticationToken
        )
    }

    override fun disableBiometricAuthenticationForSmartCard(
        authenticatorId: String,
        biometricsEnabled: BiometricsRemoteResource
    ): Call<Unit> {
        return client.disableBiometricAuthenticationForSmartCard(
            authenticatorId,
            biometricsEnabled
        )
    }

    override fun requestSmartCardDeletion(
        authenticatorId: String,
        deletionRemoteResource: SmartCardDeletionRemoteResource
    ): Call<Unit> {
        return client.requestSmartCardDeletion(
            authenticatorId,
            deletionRemoteResource
        )
    }

    override fun confirmSmartCardDeletion(
        authenticatorId: String,
        smartCardDeletionRemoteResource: SmartCardDeletionRemoteResource
    ): Call<Unit> {
        return client.confirmSmartCardDeletion(
            authenticatorId,
            smartCardDeletionRemoteResource
        )
    }

    /**
     * Throws on every call, so the caller meets the exception as soon as the suspend function is
     * invoked, not as a failed network result.
     */
    override suspend fun getDeviceAuthenticators(deviceId: String): List<AuthenticatorSyncMetadataResource> {
        throw UnsupportedOperationException("This endpoint is just supported with an anonymous client")
    }

    /**
     * Throws where a Call would be built, before any request exists, so a caller that relies only
     * on enqueue callbacks never sees this failure through them.
     */
    override fun getAuthenticatorIds(ids: List<String>): Call<List<MigrationAuthenticatorRemoteResource>> {
        throw UnsupportedOperationException("This endpoint is just supported with an anonymous client")
    }

    /**
     * SmartCardClient takes the payload first while the Retrofit method takes the authenticator id
     * first, so the arguments are swapped here to match the Retrofit order.
     */
    override fun confirmSigning(
        verifiedPayload: com.selvemex.sdk.services.smartcard.remote.resources.Signing,
        authenticatorId: kotlin.String
    ): retrofit2.Call<kotlin.Unit> {
        return client.confirmSigning(authenticatorId, verifiedPayload)
    }

    override fun prepareAuthorizedPayload(
        id: kotlin.String
    ): retrofit2.Call<com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation> {
        return client.prepareAuthorizedPayload(id)
    }

    override fun verifyAuthorizedPayload(
        id: kotlin.String,
        authorizeVerification: com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
    ): retrofit2.Call<com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification> {
        return client.verifyAuthorizedPayload(id, authorizeVerification)
    }

    override fun verifyBindPayload(
        id: kotlin.String,
        bindVerification: com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
    ): retrofit2.Call<com.selvemex.sdk.services.smartcard.remote.resources.BindVerification> {
        return client.verifyBindPayload(id, bindVerification)
    }

    /**
     * With an expression body, Kotlin takes the return type from the Retrofit method,
     * Call<SmartCardRenewalResource>. Changing the client's return type therefore changes this
     * override's type too, and that type must still match SmartCardClient.
     */
    override fun requestRenewal(authenticatorId: String) = client.requestRenewal(authenticatorId)

    override fun confirmRenewal(oldAuthenticatorId: String, renewalId: String) =
        client.confirmRenewal(oldAuthenticatorId, renewalId)

    override fun verifyUnlockPayload(
        id: kotlin.String,
        unlockVerification: com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
    ): retrofit2.Call<com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification> {
        return client.verifyUnlockPayload(id, unlockVerification)
    }
}
