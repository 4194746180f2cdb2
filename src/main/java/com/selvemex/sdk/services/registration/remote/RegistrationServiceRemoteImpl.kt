/*
 * Builds request resources from plain arguments, enqueues them on the Retrofit clients and turns
 * the responses into the caller's success and failure lambdas. Each call hands failure to the
 * ErrorParsingCallback constructor and overrides only onSuccessfulResponse. OTP verification
 * chains two login requests, and the second request is enqueued from inside the first request's
 * callback.
 */
package com.selvemex.sdk.services.registration.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.network.resources.ResendConfirmationRemoteResource
import com.selvemex.sdk.services.login.remote.LoginClient
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody

internal class RegistrationServiceRemoteImpl(
    private val registrationClient: RegistrationClient, private val loginClient: LoginClient
) : RegistrationServiceRemote {

    override fun registerAccount(
        email: String, terms: Boolean, success: (AccountRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit
    ) {
        // Only username and terms are filled in; every other field keeps its default.
        val body = AccountRemoteResource()
        body.username = email
        body.terms = terms
        registrationClient.createAccount(body)
            .enqueue(object : ErrorParsingCallback<AccountRemoteResource>(failure) {
                override fun onSuccessfulResponse(body: AccountRemoteResource?) {
                    // The body may be null here, so ifNotNullBody gets failure as well as success.
                    body.ifNotNullBody(failure, success)
                }
            })
    }

    override fun resendConfirmationCode(
        email: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit
    ) {
        val body = ResendConfirmationRemoteResource()
        body.username = email
        registrationClient.resendConfirmation(body).enqueue(object : ErrorParsingCallback<Unit>(failure) {
            // The Unit body is ignored; reaching this override is itself the success signal.
            override fun onSuccessfulResponse(body: Unit?) {
                success()
            }
        })
    }

    override fun verifyAccountWithOtp(
        email: String, code: String, success: (LoginRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit
    ) {
        // This first login sends only the username and sets no password.
        val login = LoginRemoteResource()
        login.username = email

        // Log in first; the code is only submitted when the server asks for an OTP.
        loginClient.postLogin(login).enqueue(object : ErrorParsingCallback<LoginRemoteResource>(failure) {
            override fun onSuccessfulResponse(body: LoginRemoteResource?) {
                // Only the exact state "otp_required" starts validation; because of the ?.
                // operator, a null body fails this test and is handled in the branch below.
                if (body?.state == "otp_required") {
                    val validation = LoginRemoteResource()
                    // The OTP code travels in the password field of a fresh resource, and the
                    // login id is passed as the first argument.
                    validation.password = code

                    // A missing login id becomes an empty string instead of stopping the request.
                    loginClient.validateOTP(body.id.orEmpty(), validation)
                        .enqueue(object : ErrorParsingCallback<LoginRemoteResource>(failure) {
                            override fun onSuccessfulResponse(body: LoginRemoteResource?) {
                                body.ifNotNullBody(failure, success)
                            }
                        })
                } else if (body == null) {
                    // A successful response without a body is reported as a remote service error.
                    failure(SelvemexSDKError.RemoteServiceError)
                } else {
                    // Any non-null body whose state differs from "otp_required", including a null
                    // state, fails with InvalidState.
                    failure(SelvemexSDKError.InvalidState("Otp is not required"))
                }
            }
        })
    }
}
