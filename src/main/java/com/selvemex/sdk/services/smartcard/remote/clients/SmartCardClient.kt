/*
 * Declares the contract the smart card code uses to reach the backend: authenticator creation,
 * bind, authorize and unlock payload exchanges, signing confirmation, biometrics, migration
 * lookup, deletion and renewal. Most methods return a Retrofit Call, which sends nothing until the
 * caller executes or enqueues it. getDeviceAuthenticators instead suspends and yields its list
 * directly, with null allowed. AnonymousSmartCardClientWrapper implements the contract by
 * delegating to AnonymousSmartCardClient, or by throwing UnsupportedOperationException where no
 * anonymous endpoint exists. The two renewal methods have default bodies that throw, so an
 * implementation supports them only by overriding them.
 */
package com.selvemex.sdk.services.smartcard.remote.clients

import com.selvemex.sdk.network.resources.BiometricsRemoteResource
import com.selvemex.sdk.network.resources.MigrationAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRenewalResource
import com.selvemex.sdk.services.smartcard.remote.resources.AuthenticatorSyncMetadataResource
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.Signing
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
import retrofit2.Call

internal interface SmartCardClient {
    /**
     * authenticatorId defaults to null, but the anonymous wrapper rejects null with
     * IllegalArgumentException, so callers on that path must pass it.
     */
    fun createAuthenticator(
        smartCardAuthenticator: SmartCardAuthenticatorRemoteResource,
        authenticatorId: String? = null,
    ): Call<SmartCardAuthenticatorRemoteResource>

    fun createSmartCard(smartCard: SmartCardRemoteResource): Call<SmartCardRemoteResource>

    fun getSmartCardState(id: String): Call<SmartCardRemoteResource>

    /**
     * Each payload method is keyed by the smart card id and returns a Call typed with the same
     * resource class it sends, here BindPreparation in and BindPreparation out.
     */
    fun prepareBindPayload(
        id: String,
        bindPreparation: BindPreparation,
    ): Call<BindPreparation>

    /**
     * Unlike prepareBindPayload this takes no body, so the card id is its only input.
     */
    fun prepareAuthorizedPayload(id: String): Call<AuthorizedPreparation>

    fun verifyBindPayload(
        id: String,
        bindVerification: BindVerification,
    ): Call<BindVerification>

    fun verifyAuthorizedPayload(
        id: String,
        authorizeVerification: AuthorizeVerification,
    ): Call<AuthorizeVerification>

    fun verifyUnlockPayload(
        id: String,
        unlockVerification: UnlockVerification,
    ): Call<UnlockVerification>

    /**
     * The payload comes before the authenticator id here, while the anonymous endpoint takes them
     * in the reverse order, so the wrapper swaps them.
     */
    fun confirmSigning(
        verifiedPayload: Signing,
        authenticatorId: String,
    ): Call<Unit>

    fun enableBiometricAuthenticationForSmartCard(
        authenticatorId: String,
        authenticationToken: BiometricsRemoteResource,
    ): Call<Unit>

    fun startEnablingBiometricAuthenticationForSmartCard(
        authenticatorId: String,
        biometricsEnabled: BiometricsRemoteResource,
    ): Call<Unit>

    fun disableBiometricAuthenticationForSmartCard(
        authenticatorId: String,
        biometricsEnabled: BiometricsRemoteResource,
    ): Call<Unit>

    fun getAuthenticatorIds(ids: List<String>): Call<List<MigrationAuthenticatorRemoteResource>>

    /**
     * This is the only suspend member and it returns the list itself rather than a Call. The
     * nullable type lets an implementation report a failed fetch without throwing.
     */
    suspend fun getDeviceAuthenticators(deviceId: String): List<AuthenticatorSyncMetadataResource>?

    fun reset(id: String): Call<SmartCardRemoteResource>

    fun requestSmartCardDeletion(
        authenticatorId: String,
        deletionRemoteResource: SmartCardDeletionRemoteResource,
    ): Call<Unit>

    fun confirmSmartCardDeletion(
        authenticatorId: String,
        smartCardDeletionRemoteResource: SmartCardDeletionRemoteResource,
    ): Call<Unit>

    /**
     * Renewal belongs to the signed-in account: only the authenticated implementation has it.
     */
    fun requestRenewal(authenticatorId: String): Call<SmartCardRenewalResource> =
        throw UnsupportedOperationException("This endpoint is just supported with an authenticated client")

    /**
     * Like requestRenewal, an implementation that does not override this throws as soon as it is
     * called instead of returning a Call, so the failure appears at the call site rather than at
     * execution.
     */
    fun confirmRenewal(oldAuthenticatorId: String, renewalId: String): Call<SmartCardRenewalResource> =
        throw UnsupportedOperationException("This endpoint is just supported with an authenticated client")
}
