/*
 * Declares the login HTTP endpoints as a Retrofit interface. Retrofit generates the
 * implementation, and each method returns an unexecuted Call that the caller must execute or
 * enqueue. Paths are relative to the base URL of the Retrofit instance, and each {…} segment is
 * filled from the matching @Path argument. Calls typed Call<Unit> discard any response body, while
 * the others are parsed into LoginRemoteResource by the converter on that instance.
 */
package com.selvemex.sdk.services.login.remote

import com.selvemex.sdk.network.resources.AccountReactivationRemoteResource
import com.selvemex.sdk.network.resources.AuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.network.resources.TermsAgreementRemoteResource

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Login API client
 */
interface LoginClient {
    /**
     * Unless the caller passes another include value, the URL carries the include[]=authenticators
     * query parameter.
     */
    @POST("logins")
    fun postLogin(
        @Body login: LoginRemoteResource,
        @Query("include[]") include: String = "authenticators"
    ): Call<LoginRemoteResource>

    /**
     * A plain GET by login id, with no body and no include parameter, unlike the other
     * LoginRemoteResource calls.
     */
    @GET("logins/{authentication_id}")
    fun getToken(@Path("authentication_id") authenticationId: String): Call<LoginRemoteResource>

    /**
     * Uses the same PATCH logins/{…} route and query as validateOTP, with only the path-parameter
     * name differing, so any change to this URL should be made in both.
     */
    @PATCH("logins/{id}")
    fun patchLogin(
        @Path("id") id: String,
        @Body login: LoginRemoteResource,
        @Query("include[]") include: String = "authenticators"
    ): Call<LoginRemoteResource>

    /**
     * The request differs from patchLogin only in the body the caller builds.
     */
    @PATCH("logins/{authentication_id}")
    fun validateOTP(
        @Path("authentication_id") authenticationId: String,
        @Body login: LoginRemoteResource,
        @Query("include[]") include: String = "authenticators"
    ): Call<LoginRemoteResource>

    /**
     * The path is fixed and carries no login id, so anything identifying the session has to travel
     * inside the body resource.
     */
    @POST("logins/refresh")
    fun refreshToken(@Body refreshToken: LoginRemoteResource): Call<LoginRemoteResource>

    /**
     * Sends no body, and with Call<Unit> the outcome can only be judged from the HTTP status.
     */
    @POST("logins/{authentication_id}/resend_otp")
    fun resendOTP(@Path("authentication_id") authenticationId: String): Call<Unit>

    @PATCH("logins/{authentication_id}/terms_agreement")
    fun agreeToTermsAndPolicies(@Path("authentication_id") authenticationId: String, @Body termsAgreement: TermsAgreementRemoteResource): Call<Unit>

    /**
     * Same shape as the terms call above, but a POST with its own resource type.
     */
    @POST("logins/{authentication_id}/account_reactivation")
    fun reactivateAccount(@Path("authentication_id") authenticationId: String, @Body accountReactivation: AccountReactivationRemoteResource): Call<Unit>

    /**
     * Start and restart POST the same body type to sibling routes, while confirm below uses PATCH.
     * All three need both the login id and the authenticator id in the path.
     */
    @POST("logins/{authentication_id}/authenticators/{authenticator_id}/start")
    fun startTwoFactorAuthentication(@Path("authentication_id") authenticationId: String, @Path("authenticator_id") authenticatorId: String, @Body authenticator: AuthenticatorRemoteResource): Call<Unit>

    @PATCH("logins/{authentication_id}/authenticators/{authenticator_id}/confirm")
    fun loginWithTwoFactorAuthenticator(@Path("authentication_id") authenticationId: String, @Path("authenticator_id") authenticatorId: String, @Body token: AuthenticatorRemoteResource): Call<Unit>

    @POST("logins/{authentication_id}/authenticators/{authenticator_id}/restart")
    fun restartTwoFactorAuthentication(@Path("authentication_id") authenticationId: String, @Path("authenticator_id") authenticatorId: String, @Body authenticator: AuthenticatorRemoteResource): Call<Unit>

    /**
     * Confirms a biometric second factor with the selfies and the selfie recording as one
     * multipart body (merged from the duplicate Retrofit API internal/LoginService).
     */
    @POST("logins/{authentication_id}/biometric_authenticators/{authenticator_id}/confirm")
    fun confirmBiometricAuthenticator(@Path("authentication_id") authenticationId: String, @Path("authenticator_id") authenticatorId: String, @Body body: RequestBody): Call<Unit>
}
