/*
 * Implements the authorization contract by enqueuing the Retrofit calls from AuthorizationClient
 * and turning their outcomes into the caller's success or failure lambdas. Both methods return at
 * once, and results arrive later through an ErrorParsingCallback. That callback gets the caller's
 * failure lambda and, for authorizePls only, a status-and-errors handler that picks the SDK error.
 */
package com.selvemex.sdk.services.authorization.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.errors.AuthenticationInvalid
import com.selvemex.sdk.network.errors.RequestScopeInvalid
import com.selvemex.sdk.network.resources.PasswordlessLoginSession
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.ifNotNullBody

internal class AuthorizationServiceRemoteImpl(
    private val authorizationClient: AuthorizationClient
) : AuthorizationServiceRemote {

    override fun authorizePls(plsRequestId: String, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        // AuthenticationInvalid is tested before RequestScopeInvalid. A 403 or 422 carrying both
        // therefore yields InvalidState, and one carrying only RequestScopeInvalid yields
        // ProductNotPurchased. If it has neither, the result is RemoteServiceError.
        authorizationClient.authorizePls(plsRequestId).enqueue(object : ErrorParsingCallback<Unit>(failure, { status, errors ->
            // Maps the HTTP status and backend errors to an SDK error
            when (status) {
                401 -> failure(SelvemexSDKError.NotLoggedIn)

                422, 403 -> {
                    when {

                        errors.any { it is AuthenticationInvalid } -> {
                            failure(SelvemexSDKError.InvalidState("User has to be logged in with a SmartCard"))
                        }
                        errors.any { it is RequestScopeInvalid } -> {
                            failure(SelvemexSDKError.ProductNotPurchased)
                        }
                        else -> failure(SelvemexSDKError.RemoteServiceError)
                    }
                }

                404 -> failure(SelvemexSDKError.NotFound)

                else -> failure(SelvemexSDKError.RemoteServiceError)
            }
        }) {

            // The Unit body is ignored, so success takes no argument.
            override fun onSuccessfulResponse(body: Unit?) {
                success()
            }
        })
    }


    override fun getAuthorizeInformation(plsRequestId: String, success: (PasswordlessLoginSession) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        authorizationClient.getPlsInformation(plsRequestId).enqueue(object : ErrorParsingCallback<PasswordlessLoginSession>(failure) {

            // Unlike authorizePls, this hands the nullable body to ifNotNullBody together with
            // both lambdas.
            override fun onSuccessfulResponse(body: PasswordlessLoginSession?) {
                body.ifNotNullBody(failure, success)
            }
        })
    }

}
