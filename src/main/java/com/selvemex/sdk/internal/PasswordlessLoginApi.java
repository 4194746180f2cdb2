/*
 * Retrofit interface for passwordless login sessions addressed by request id: one call reads a
 * session, the other authorizes it.
 */
package com.selvemex.sdk.internal;

import com.selvemex.sdk.network.resources.PasswordlessLoginSession;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PasswordlessLoginApi {

  @z8.a
  @GET("passwordless_login_sessions/{pls_request_id}")
  Call<PasswordlessLoginSession> getSession(@Path("pls_request_id") String plsRequestId);

  /**
   * Sends no body and returns Unit, so only the HTTP outcome matters.
   */
  @POST("passwordless_login_sessions/{pls_request_id}/authorize")
  Call<Unit> authorizeSession(@Path("pls_request_id") String plsRequestId);
}
