/*
 * Builds request resources from caller arguments and passes each request to `r` together with a
 * callback object that holds the caller's onSuccess and onFailure lambdas. Account creation and
 * confirmation resend go through api, while login goes through client. The methods return nothing,
 * so results reach callers only through those lambdas.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.network.resources.LoginRemoteResource
import com.selvemex.sdk.network.resources.ResendConfirmationRemoteResource

class AccountServiceImpl(
    private val api: AccountApi,
    private val client: ApiClient,
) : AccountService {

    override fun createAccount(
        email: String,
        newsletter: Boolean,
        onSuccess: (AccountRemoteResource) -> Unit,
        onFailure: (SelvemexSDKError) -> Unit
    ) {
        api.createAccount(
            AccountRemoteResource(
                email = email,
                newsletter = newsletter
            )
        ).r(ApiCallback(
            onFailure = onFailure,
            onSuccess = onSuccess
        ))
    }

    override fun login(
        email: String,
        password: String,
        onSuccess: (LoginRemoteResource) -> Unit,
        onFailure: (SelvemexSDKError) -> Unit
    ) {
        // The login request carries only the email; the password and this service are handed to
        // LoginCallback instead.
        client.login(
            LoginRemoteResource(email = email)
        ).r(LoginCallback(
            onFailure = onFailure,
            password = password,
            sdk = this,
            onSuccess = onSuccess
        ))
    }

    override fun resendConfirmation(
        email: String,
        onSuccess: () -> Unit,
        onFailure: (SelvemexSDKError) -> Unit
    ) {
        api.resendConfirmation(
            ResendConfirmationRemoteResource(
                email = email
            )
        ).r(ResendConfirmationCallback(
            onFailure = onFailure,
            onSuccess = onSuccess
        ))
    }
}
