/*
 * Declares the Retrofit endpoints for the authenticated smart card client; each method returns an
 * unstarted Call that runs only when the caller executes or enqueues it. Routes under smart_cards
 * take the card's id, while routes under authenticators and smart_card_authenticators take an
 * authenticator's id. Several flows come in two steps: renewal, biometrics and deletion each have
 * a starting request and a confirming request, and bind and authorize payloads each have a prepare
 * and a verify request. AuthenticatedSmartCardClientWrapper forwards the SmartCardClient calls to
 * these methods.
 */
package com.selvemex.sdk.services.smartcard.remote.clients.authenticated

import com.selvemex.sdk.network.resources.BiometricsRemoteResource
import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource
import com.selvemex.sdk.network.resources.SmartCardRemoteResource
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation
import com.selvemex.sdk.services.smartcard.remote.resources.Signing
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.POST

internal interface AuthenticatedSmartCardClient {
    /**
     * Starts (or returns the pending) renewal of the card behind the authenticator: the answer
     * names the new card, its type and its new authenticator.
     */
    @POST("smart_card_authenticators/{smart_card_authenticator_id}/renewal")
    fun requestRenewal(
        @Path("smart_card_authenticator_id") authenticatorId: String
    ): Call<com.selvemex.sdk.network.resources.SmartCardRenewalResource>

    /**
     * Both ids go into the path, so the renewal is addressed under the authenticator it replaces;
     * the answer has the same renewal type that requestRenewal returns.
     */
    @PATCH("smart_card_authenticators/{old_smart_card_authenticator_id}/renewal/{renewal_id}")
    fun confirmRenewal(
        @Path("old_smart_card_authenticator_id") oldAuthenticatorId: String,
        @Path("renewal_id") renewalId: String
    ): Call<com.selvemex.sdk.network.resources.SmartCardRenewalResource>

    /**
     * Sends the card as the body and receives the server's version of it, the same type that
     * getSmartCardState and reset return.
     */
    @POST("smart_cards")
    fun createSmartCard(@Body smartCard: SmartCardRemoteResource): Call<SmartCardRemoteResource>

    @GET("smart_cards/{id}")
    fun getSmartCardState(@Path("id") id: String): Call<SmartCardRemoteResource>

    @POST("smart_cards/{id}/reset")
    fun reset(@Path("id") id: String): Call<SmartCardRemoteResource>

    /**
     * BindPreparation is both sent and returned, so the answer comes back in the request's shape;
     * verifyBindPayload is the matching second step.
     */
    @POST("smart_cards/{id}/prepare_bind_payload")
    fun prepareBindPayload(@Path("id") id: String, @Body bindPreparation: BindPreparation): Call<BindPreparation>

    @POST("smart_card_authenticators")
    fun createAuthenticator(@Body smartCardAuthenticator: SmartCardAuthenticatorRemoteResource): Call<SmartCardAuthenticatorRemoteResource>

    /**
     * Uses the same path, verb and body type as disableBiometricAuthenticationForSmartCard, so
     * only the contents of the BiometricsRemoteResource tell the server whether biometrics are
     * turned on or off.
     */
    @PATCH("authenticators/{authenticator_id}/biometrics")
    fun startEnablingBiometricAuthenticationForSmartCard(
        @Path("authenticator_id") authenticatorId: String,
        @Body biometricsEnabled: BiometricsRemoteResource
    ): Call<Unit>

    /**
     * Second step of enabling: the token goes to the /confirm path in the same body type as the
     * start call.
     */
    @PATCH("authenticators/{authenticator_id}/biometrics/confirm")
    fun enableBiometricAuthenticationForSmartCard(
        @Path("authenticator_id") authenticatorId: String,
        @Body authenticationToken: BiometricsRemoteResource
    ): Call<Unit>

    @PATCH("authenticators/{authenticator_id}/biometrics")
    fun disableBiometricAuthenticationForSmartCard(
        @Path("authenticator_id") authenticatorId: String,
        @Body biometricsEnabled: BiometricsRemoteResource
    ): Call<Unit>


    /**
     * Deletion opens with a POST to /start and finishes with confirmSmartCardDeletion's PATCH to
     * /confirm, and both carry a SmartCardDeletionRemoteResource.
     */
    @POST("authenticators/{authenticator_id}/deletion/start")
    fun requestSmartCardDeletion(
        @Path("authenticator_id") authenticatorId: String,
        @Body deletionRemoteResource: SmartCardDeletionRemoteResource
    ): Call<Unit>


    @PATCH("authenticators/{authenticator_id}/deletion/confirm")
    fun confirmSmartCardDeletion(
        @Path("authenticator_id") authenticatorId: String,
        @Body token: SmartCardDeletionRemoteResource
    ): Call<Unit>

    @PATCH("authenticators/{authenticator_id}/signing/confirm")
    fun confirmSigning(
        @retrofit2.http.Path("authenticator_id") authenticatorId: kotlin.String,
        @retrofit2.http.Body
        verifiedPayload: Signing
    ): retrofit2.Call<kotlin.Unit>

    /**
     * Unlike prepareBindPayload, this sends no body, so the card id in the path is the only input.
     */
    @POST("smart_cards/{id}/prepare_authorize_payload")
    fun prepareAuthorizedPayload(
        @retrofit2.http.Path("id") id: kotlin.String
    ): retrofit2.Call<com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation>

    @POST("smart_cards/{id}/verify_authorize_payload")
    fun verifyAuthorizedPayload(
        @retrofit2.http.Path("id") id: kotlin.String,
        @retrofit2.http.Body
        authorizeVerification: com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
    ): retrofit2.Call<com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification>

    @POST("smart_cards/{id}/verify_bind_payload")
    fun verifyBindPayload(
        @retrofit2.http.Path("id") id: kotlin.String,
        @retrofit2.http.Body
        bindVerification: com.selvemex.sdk.services.smartcard.remote.resources.BindVerification
    ): retrofit2.Call<com.selvemex.sdk.services.smartcard.remote.resources.BindVerification>

    /**
     * Each verify call returns the same type it sends.
     */
    @POST("smart_cards/{id}/verify_unlock_payload")
    fun verifyUnlockPayload(
        @retrofit2.http.Path("id") id: kotlin.String,
        @retrofit2.http.Body
        unlockVerification: com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification
    ): retrofit2.Call<com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification>
}
