/*
 * Declares, for Retrofit, the backend endpoints that can be reached without a signed-in account,
 * all under paths beginning with anonymous/. Each relative path resolves against the base URL of
 * the Retrofit instance that builds this interface. The {id}, {authenticator_id} and {device_id}
 * placeholders are filled from the @Path arguments, and each @Body object is serialized by that
 * instance's converter. It covers only part of SmartCardClient and orders some parameters
 * differently, and AnonymousSmartCardClientWrapper adapts it to that interface.
 */
package com.selvemex.sdk.services.smartcard.remote.clients.anonymous

import com.selvemex.sdk.network.resources.MigrationAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.services.smartcard.remote.resources.AuthenticatorSyncMetadataResource
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
import com.selvemex.sdk.services.smartcard.remote.resources.Signing
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface AnonymousSmartCardClient {
    @POST("anonymous/smart_cards/{id}/prepare_authorize_payload")
    fun prepareAuthorizedPayload(
        @Path("id") id: String,
    ): Call<AuthorizedPreparation>

    @POST("anonymous/smart_cards/{id}/verify_authorize_payload")
    fun verifyAuthorizedPayload(
        @Path("id") id: String,
        @Body authorizeVerification: AuthorizeVerification,
    ): Call<AuthorizeVerification>

    @POST("anonymous/smart_cards/{id}/verify_unlock_payload")
    fun verifyUnlockPayload(
        @Path("id") id: String,
        @Body unlockVerification: UnlockVerification,
    ): Call<UnlockVerification>

    @POST("anonymous/smart_cards/{id}/prepare_bind_payload")
    fun prepareBindPayload(
        @Path("id") id: String,
        @Body bindPreparation: BindPreparation,
    ): Call<BindPreparation>

    @POST("anonymous/smart_cards/{id}/verify_bind_payload")
    fun verifyBindPayload(
        @Path("id") id: String,
        @Body bindVerification: BindVerification,
    ): Call<BindVerification>

    /**
     * Retrofit expands the list into one ids[] query parameter per element, so ["a", "b"] produces
     * two ids[] parameters with values a and b. An empty list adds no parameter.
     */
    @GET("anonymous/smart_card_authenticators/authenticators")
    fun getAuthenticatorIds(
        @Query("ids[]") ids: List<String>,
    ): Call<List<MigrationAuthenticatorRemoteResource>>

    @POST("anonymous/smart_cards/{id}/reset")
    fun reset(
        @Path("id") id: String,
    ): Call<SmartCardRemoteResource>

    /**
     * The path parameter here is authenticator_id and is non-null, whereas
     * SmartCardClient.createAuthenticator lets the id default to null.
     */
    @POST("anonymous/authenticators/{authenticator_id}/confirmation")
    fun createAuthenticator(
        @Path("authenticator_id") authenticatorId: String,
        @Body smartCardAuthenticator: SmartCardAuthenticatorRemoteResource,
    ): Call<SmartCardAuthenticatorRemoteResource>

    /**
     * This endpoint uses PATCH rather than POST and takes the authenticator id first, the reverse
     * of SmartCardClient.confirmSigning.
     */
    @PATCH("anonymous/authenticators/{authenticator_id}/signing/confirm")
    fun confirmSigning(
        @Path("authenticator_id") authenticatorId: String,
        @Body verifiedPayload: Signing,
    ): Call<Unit>

    /**
     * As a suspend Retrofit method it returns the decoded body directly and throws on a non-2xx
     * response or an I/O failure instead of returning a Call, which is why the wrapper wraps it in
     * try/catch.
     */
    @GET("anonymous/devices/{device_id}/smart_card_authenticators")
    suspend fun getDeviceAuthenticators(
        @Path("device_id") deviceId: String,
    ): List<AuthenticatorSyncMetadataResource>

    @GET("anonymous/smart_cards/{id}")
    fun getSmartCardState(
        @Path("id") id: String,
    ): Call<SmartCardRemoteResource>

    /**
     * The body parameter is named token here, and the wrapper passes its
     * SmartCardDeletionRemoteResource through unchanged.
     */
    @PATCH("anonymous/authenticators/{authenticator_id}/deletion/confirm")
    fun confirmSmartCardDeletion(
        @Path("authenticator_id") authenticatorId: String,
        @Body token: SmartCardDeletionRemoteResource,
    ): Call<Unit>
}
