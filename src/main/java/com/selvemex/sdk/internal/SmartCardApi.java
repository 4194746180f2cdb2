/*
 * Retrofit interface for smart card and authenticator endpoints under the anonymous path, relative
 * to the client's base URL. Bind, unlock and authorize each have a verify call that posts a
 * payload resource and returns the same type, and bind and authorize also have prepare calls.
 * Deletion and signing confirmations use PATCH and return Unit, so only the HTTP outcome is
 * reported to the caller.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.network.resources.SmartCardAuthenticatorRemoteResource;
import com.selvemex.sdk.network.resources.SmartCardDeletionRemoteResource;
import com.selvemex.sdk.network.resources.SmartCardRemoteResource;
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification;
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizedPreparation;
import com.selvemex.sdk.services.smartcard.remote.resources.BindPreparation;
import com.selvemex.sdk.services.smartcard.remote.resources.BindVerification;
import com.selvemex.sdk.services.smartcard.remote.resources.Signing;
import com.selvemex.sdk.services.smartcard.remote.resources.UnlockVerification;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SmartCardApi {

  /**
   * The id replaces the {id} placeholder, as in the other smart_cards routes.
   */
  @z8.a
  @GET("anonymous/smart_cards/{id}")
  Call<SmartCardRemoteResource> getSmartCard(@Path("id") String id);

  /**
   * Posts the authenticator resource and returns a resource of the same type from the server.
   */
  @z8.a
  @POST("anonymous/authenticators/{authenticator_id}/confirmation")
  Call<SmartCardAuthenticatorRemoteResource> confirmAuthenticator(
      @Path("authenticator_id") String authenticatorId,
      @z8.a @Body SmartCardAuthenticatorRemoteResource authenticator
  );

  @z8.a
  @POST("anonymous/smart_cards/{id}/verify_bind_payload")
  Call<BindVerification> verifyBindPayload(@Path("id") String id, @z8.a @Body BindVerification verification);

  @z8.a
  @POST("anonymous/smart_cards/{id}/verify_unlock_payload")
  Call<UnlockVerification> verifyUnlockPayload(@Path("id") String id, @z8.a @Body UnlockVerification verification);

  /**
   * Unlike prepareBind, this posts no body; only the card id is sent in the path.
   */
  @z8.a
  @POST("anonymous/smart_cards/{id}/prepare_authorize_payload")
  Call<AuthorizedPreparation> prepareAuthorize(@Path("id") String id);

  @PATCH("anonymous/authenticators/{authenticator_id}/deletion/confirm")
  Call<Unit> confirmDeletion(
      @Path("authenticator_id") String authenticatorId,
      @z8.a @Body SmartCardDeletionRemoteResource deletion
  );

  @z8.a
  @POST("anonymous/smart_cards/{id}/verify_authorize_payload")
  Call<AuthorizeVerification> verifyAuthorizePayload(@Path("id") String id, @z8.a @Body AuthorizeVerification verification);

  @z8.a
  @POST("anonymous/smart_cards/{id}/prepare_bind_payload")
  Call<BindPreparation> prepareBind(@Path("id") String id, @z8.a @Body BindPreparation preparation);

  /**
   * A suspend-style method: it delivers the list itself through the Continuation rather than a
   * Call, so it must be invoked from a Kotlin coroutine.
   */
  @z8.a
  @GET("anonymous/devices/{device_id}/smart_card_authenticators")
  Object getAuthenticators(@Path("device_id") String deviceId, Continuation<? super List<SmartCardAuthenticatorRemoteResource>> continuation);

  /**
   * A POST with no body that returns a SmartCardRemoteResource, like getSmartCard.
   */
  @z8.a
  @POST("anonymous/smart_cards/{id}/reset")
  Call<SmartCardRemoteResource> resetSmartCard(@Path("id") String id);

  @PATCH("anonymous/authenticators/{authenticator_id}/signing/confirm")
  Call<Unit> confirmSigning(
      @Path("authenticator_id") String authenticatorId,
      @z8.a @Body Signing signing
  );

}
