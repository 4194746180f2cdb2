/*
 * Adapts the login endpoints of LoginClient to the LoginServiceRemote interface, so callers pass
 * plain success and failure lambdas instead of handling calls themselves. Each method builds a
 * request resource from its arguments, enqueues the client call and wraps the reply in an
 * ErrorParsingCallback whose onSuccessfulResponse forwards to success. Most callbacks also receive
 * errorHandling, which turns HTTP 404 and 422 responses into typed SelvemexSDKError values, while
 * the two postLogin calls pass only failure. startSmartCardLogin is the one chained flow: the id
 * returned by postLogin drives its startTwoFactorAuthentication request.
 */
package com.selvemex.sdk.services.login.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ErrorItem
import com.selvemex.sdk.network.errors.BackendError
import com.selvemex.sdk.network.resources.AccountReactivationRemoteResource
import com.selvemex.sdk.network.resources.AuthenticatorRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.network.resources.TermsAgreementRemoteResource
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody
import okhttp3.RequestBody

/**
 * Holds no state besides the injected client, so every request built here stands alone and shares
 * nothing with the others.
 */
internal class LoginServiceRemoteImpl(
    private val loginClient: LoginClient
) : LoginServiceRemote {

    /**
     * Sends the terms decision for the given authentication session; the response body is ignored
     * and success takes no arguments.
     */
    override fun agreeToTermsAndPolicies(authenticationId: String, termsAgreement: Boolean, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.agreeToTermsAndPolicies(authenticationId,
            TermsAgreementRemoteResource(agreed = termsAgreement))
            .enqueue(
                object : ErrorParsingCallback<Unit>(failure, errorHandling(failure)) {
                    override fun onSuccessfulResponse(body: Unit?) {
                        success.invoke()
                    }
                }
            )
    }

    /**
     * The code is sent as authentication_token and biometricsUsed as the biometrics field of one
     * AuthenticatorRemoteResource.
     */
    override fun loginWithTwoFactorAuthenticator(authenticationId: String, authenticatorId: String, code: String, biometricsUsed: Boolean, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.loginWithTwoFactorAuthenticator(authenticationId, authenticatorId,
            AuthenticatorRemoteResource(authentication_token = code, biometrics = biometricsUsed)
        ).enqueue(
            object : ErrorParsingCallback<Unit>(failure, errorHandling(failure)) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success.invoke()
                }
            }
        )
    }

    override fun reactivateAccount(authenticationId: String, agreed: Boolean, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.reactivateAccount(authenticationId,
            AccountReactivationRemoteResource(agreed = agreed)).enqueue(
            object : ErrorParsingCallback<Unit>(failure, errorHandling(failure)) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success.invoke()
                }
            }
        )
    }

    /**
     * Sends no request resource; the session id alone identifies which session gets a new code.
     */
    override fun resendOTP(authenticationId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.resendOTP(authenticationId).enqueue(
            object : ErrorParsingCallback<Unit>(failure, errorHandling(failure)) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success.invoke()
                }
            }
        )
    }

    /**
     * As in startTwoFactorAuthentication, the device id travels as source_device_id in the request
     * body.
     */
    override fun restartTwoFactorAuthentication(authenticationId: String, authenticatorId: String, deviceId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.restartTwoFactorAuthentication(authenticationId, authenticatorId,
            AuthenticatorRemoteResource(source_device_id = deviceId)).enqueue(
            object : ErrorParsingCallback<Unit>(failure, errorHandling(failure)) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success.invoke()
                }
            }
        )
    }

    /**
     * Runs two requests in order: postLogin with a default LoginRemoteResource, then
     * startTwoFactorAuthentication for the id it returns. The second request is only issued from
     * the first one's success callback, so it is never sent if the first fails. success receives
     * the id only after both succeed, and a failure in either step reaches the same failure
     * lambda.
     */
    override fun startSmartCardLogin(authenticatorId: String, deviceId: String, success: (String) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.postLogin(LoginRemoteResource() /* empty body */).enqueue(
            object : ErrorParsingCallback<LoginRemoteResource>(failure) {
                override fun onSuccessfulResponse(body: LoginRemoteResource?) {
                    // This id is used both as the session id of the second call and as the value
                    // later handed to success.
                    val id = body?.id ?: ""
                    loginClient.startTwoFactorAuthentication(id, authenticatorId,
                        AuthenticatorRemoteResource(source_device_id = deviceId)).enqueue(
                        object : ErrorParsingCallback<Unit>(failure, errorHandling(failure)) {
                            override fun onSuccessfulResponse(body: Unit?) {
                                success.invoke(id)
                            }
                        }
                    )
                }
            })
    }

    override fun startTwoFactorAuthentication(authenticationId: String, authenticatorId: String, deviceId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.startTwoFactorAuthentication(authenticationId, authenticatorId,
            AuthenticatorRemoteResource(source_device_id = deviceId)).enqueue(
            object : ErrorParsingCallback<Unit>(failure, errorHandling(failure)) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success.invoke()
                }
            }
        )
    }

    /**
     * The one-time code travels in the password field of LoginRemoteResource, the same field
     * validatePassword fills.
     */
    override fun validateOTP(authenticationId: String, code: String, success: (LoginRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit) {

        loginClient.validateOTP(authenticationId, LoginRemoteResource().apply {
            password = code
        }).enqueue(
            object : ErrorParsingCallback<LoginRemoteResource>(failure, errorHandling(failure)) {
                override fun onSuccessfulResponse(body: LoginRemoteResource?) {
                    // The body is nullable here; ifNotNullBody is given both lambdas so it can
                    // route to either success or failure.
                    body.ifNotNullBody(failure, success)
                }
            })
    }

    /**
     * Sends the password through patchLogin on the login identified by userId, which sits where
     * the other methods take an authentication id.
     */
    override fun validatePassword(userId: String, password: String, success: (LoginRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.patchLogin(userId, LoginRemoteResource().apply { this.password = password }).enqueue(
            object : ErrorParsingCallback<LoginRemoteResource>(failure, errorHandling(failure)) {
                override fun onSuccessfulResponse(body: LoginRemoteResource?) {
                    body.ifNotNullBody(failure, success)
                }
            })
    }

    /**
     * Starts a login by username through postLogin; like the first step of startSmartCardLogin,
     * its callback is built without errorHandling, so the 404 and 422 mapping below is not passed
     * in here.
     */
    override fun validateUserName(username: String, success: (LoginRemoteResource) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.postLogin(LoginRemoteResource().apply { this.username = username }).enqueue(
            object : ErrorParsingCallback<LoginRemoteResource>(failure) {
                override fun onSuccessfulResponse(body: LoginRemoteResource?) {
                    body.ifNotNullBody(failure, success)
                }
            })
    }

    /**
     * The prebuilt RequestBody is forwarded untouched, so its content and media type are set
     * entirely by the caller.
     */
    override fun confirmBiometricAuthenticator(authenticationId: String, authenticatorId: String, body: RequestBody, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        loginClient.confirmBiometricAuthenticator(authenticationId, authenticatorId, body).enqueue(
            object : ErrorParsingCallback<Unit>(failure, errorHandling(failure)) {
                override fun onSuccessfulResponse(body: Unit?) {
                    success.invoke()
                }
            }
        )
    }

    // Maps an HTTP error code and its form errors to a SelvemexSDKError passed to failure.
    private fun errorHandling(failure: (SelvemexSDKError) -> Unit): (Int, List<BackendError>) -> Unit = { code, formError ->
        val error = when (code) {
            // For example, a 404 on resendOTP yields InvalidState carrying the message "Login
            // session expired".
            404 -> SelvemexSDKError.InvalidState("Login session expired")
            // A 422 keeps each backend error's key and detail as an ErrorItem, in the order
            // received; any other code, such as 500, becomes RemoteServiceError.
            422 -> SelvemexSDKError.FormError(formError.map { ErrorItem(it.key, it.detail) })
            else -> SelvemexSDKError.RemoteServiceError
        }
        failure(error)
    }
}
