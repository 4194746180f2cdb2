/*
 * Declares the login HTTP endpoints as a Retrofit interface, where every method returns an
 * unexecuted Call that the caller must run. Most endpoints address one login through an
 * authentication_id path segment. The include query defaults are rebuilt by LoginServiceStrings,
 * which copies a slice of its char array and then applies optional bit mixing, a left rotation, a
 * reversal and a subtraction, in that order.
 */
package com.selvemex.sdk.internal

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

internal interface LoginService {

    @z8.a
    @POST("logins")
    fun createLogin(
        @z8.a @Body resource: LoginRemoteResource,
        @Query("include[]") include: String = LoginServiceStrings.decode(false, "", intArrayOf()).intern(),
    ): Call<LoginRemoteResource>

    @z8.a
    @PATCH("logins/{id}")
    fun updateLoginById(
        @Path("id") id: String,
        @z8.a @Body resource: LoginRemoteResource,
        @Query("include[]") include: String = LoginServiceStrings.decode(false, "", intArrayOf()).intern(),
    ): Call<LoginRemoteResource>

    @z8.a
    @GET("logins/{authentication_id}")
    fun getLogin(@Path("authentication_id") authenticationId: String): Call<LoginRemoteResource>

    @z8.a
    @PATCH("logins/{authentication_id}")
    fun updateLogin(
        @Path("authentication_id") id: String,
        @z8.a @Body resource: LoginRemoteResource,
        @Query("include[]") include: String = LoginServiceStrings.decode(false, "", intArrayOf()).intern(),
    ): Call<LoginRemoteResource>

    /**
     * Start, restart and confirm return Call<Unit>, so any response body is ignored and only the
     * status matters to callers.
     */
    @POST("logins/{authentication_id}/authenticators/{authenticator_id}/start")
    fun startAuthenticator(
        @Path("authentication_id") id: String,
        @Path("authenticator_id") authenticatorId: String,
        @z8.a @Body authenticator: AuthenticatorRemoteResource,
    ): Call<Unit>

    @POST("logins/{authentication_id}/authenticators/{authenticator_id}/restart")
    fun restartAuthenticator(
        @Path("authentication_id") id: String,
        @Path("authenticator_id") authenticatorId: String,
        @z8.a @Body authenticator: AuthenticatorRemoteResource,
    ): Call<Unit>

    @PATCH("logins/{authentication_id}/authenticators/{authenticator_id}/confirm")
    fun confirmAuthenticator(
        @Path("authentication_id") id: String,
        @Path("authenticator_id") authenticatorId: String,
        @z8.a @Body authenticator: AuthenticatorRemoteResource,
    ): Call<Unit>

    @z8.a
    @POST("logins/refresh")
    fun refreshLogin(@z8.a @Body resource: LoginRemoteResource): Call<LoginRemoteResource>

    @PATCH("logins/{authentication_id}/terms_agreement")
    fun updateTermsAgreement(
        @Path("authentication_id") id: String,
        @z8.a @Body terms: TermsAgreementRemoteResource,
    ): Call<Unit>

    @POST("logins/{authentication_id}/account_reactivation")
    fun reactivateAccount(
        @Path("authentication_id") id: String,
        @z8.a @Body reactivation: AccountReactivationRemoteResource
    ): Call<Unit>

    /**
     * Sends no request body, only the authentication_id in the path.
     */
    @POST("logins/{authentication_id}/resend_otp")
    fun resendOtp(@Path("authentication_id") id: String): Call<Unit>

    @POST("logins/{authentication_id}/biometric_authenticators/{authenticator_id}/confirm")
    fun confirmBiometricAuthenticator(
        @Path("authentication_id") id: String,
        @Path("authenticator_id") authenticatorId: String,
        @Body body: RequestBody,
    ): Call<Unit>
}

/** Decodes the encoded default values used by [LoginService]. */
private object LoginServiceStrings {
    private val encoded: CharArray = CharArray(0)

    // params: start offset, length, subtracted shift, rotation
    fun decode(reverse: Boolean, bits: String?, params: IntArray): String {
        // When bits is null, the mixing step below is skipped entirely.
        val bytes = bits?.let { (it as java.lang.String).getBytes("") }
        val start = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var chars = CharArray(length)
        // params[0] + params[1] must lie within encoded, or arraycopy throws.
        System.arraycopy(encoded, start, chars, 0, length)
        if (bytes != null) {
            val mixed = CharArray(length)
            var previous = '\u0000'
            for (index in 0 until length) {
                val doubled = chars[index].code shl 1
                // bytes needs at least length entries. Each output is twice the input code, plus 1
                // when the byte equals 1, minus the previous output: inputs 65 and 66 with bytes 1
                // and 0 give 131, then 132 - 131 = 1.
                mixed[index] = if (bytes[index].toInt() == 1) {
                    (doubled + 1 - previous.code).toChar()
                } else {
                    (doubled - previous.code).toChar()
                }
                previous = mixed[index]
            }
            chars = mixed
        }
        // This rotates left by rotation, which must not exceed length: "abcde" with rotation 2
        // becomes "cdeab".
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val rest = length - rotation
            System.arraycopy(copy, 0, chars, rest, rotation)
            System.arraycopy(copy, rotation, chars, 0, rest)
        }
        // Reversal runs after rotation, so "cdeab" would become "baedc".
        if (reverse) {
            val reversed = CharArray(length)
            for (index in 0 until length) {
                reversed[index] = chars[length - index - 1]
            }
            chars = reversed
        }
        if (shift > 0) {
            for (index in 0 until length) {
                // params[2] is the same value as shift, so with shift 3 a code of 100 becomes 97.
                chars[index] = (chars[index].code - params[2]).toChar()
            }
        }
        return String(chars)
    }
}
