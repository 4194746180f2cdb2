/*
 * Implements the remote recovery calls. Each builds a request resource that fills only the field
 * its endpoint needs, enqueues the Retrofit call and adapts the outcome through
 * ErrorParsingCallback. On a successful response, the possibly null body is handed with both
 * callbacks to ifNotNullBody. The two confirm calls also pass a status-code mapper: 404 becomes an
 * expired-session InvalidState, 422 a FormError and anything else RemoteServiceError. Start and
 * reset pass only the failure callback.
 */
package com.selvemex.sdk.services.accountrecovery.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ErrorItem
import com.selvemex.sdk.network.errors.BackendError
import com.selvemex.sdk.network.resources.AccountRecoveryRemoteResource
import com.selvemex.sdk.network.resources.AccountRemoteResource
import com.selvemex.sdk.utils.ErrorParsingCallback
import com.selvemex.sdk.utils.dateToString
import com.selvemex.sdk.utils.ifNotNullBody
import java.util.Date

/**
 * Implementation of the AccountRecoveryServiceRemote interface
 */
internal class AccountRecoveryServiceRemoteImpl(
    private val accountRecoveryClient: AccountRecoveryClient,
    private val accountClient: AccountClient
) : AccountRecoveryServiceRemote {

    override fun startAccountRecovery(
        userName: String,
        success: (accountRecoveryResource: AccountRecoveryRemoteResource) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) {
        // Only the username is filled in for the start request.
        val accountRecoveryResource = AccountRecoveryRemoteResource().apply {
            username = userName
        }

        accountRecoveryClient.startAccountRecovery(accountRecoveryResource).enqueue(object :
            ErrorParsingCallback<AccountRecoveryRemoteResource>(failure) {
            override fun onSuccessfulResponse(body: AccountRecoveryRemoteResource?) {
                body.ifNotNullBody(
                    success = {
                        success.invoke(it)
                    },
                    failure = failure
                )
            }
        })
    }

    override fun confirmAccountRecovery(
        code: String,
        id: String,
        success: (accountRecoveryResource: AccountRecoveryRemoteResource) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) {
        val accountRecoveryResource = AccountRecoveryRemoteResource().apply {
            recovery_code = code
        }

        accountRecoveryClient.confirmRecoveryCode(accountRecoveryResource, id).enqueue(
            object : ErrorParsingCallback<AccountRecoveryRemoteResource>(
                failure,
                { code: Int, formError: List<BackendError> ->
                    val mappedFailure = when (code) {
                        // A 404 for this id is reported as an expired session through
                        // InvalidState, not as a remote service error.
                        404 -> {
                            SelvemexSDKError.InvalidState("Account recovery session expired")
                        }
                        422 -> {
                            // Each backend error keeps its key and detail in the original order.
                            // For example, a 422 with errors for two fields gives a FormError of
                            // two ErrorItems in that order.
                            SelvemexSDKError.FormError(
                                formError.map { error ->
                                    ErrorItem(error.key, error.detail)
                                })
                        }
                        else -> SelvemexSDKError.RemoteServiceError
                    }

                    failure.invoke(mappedFailure)
                }) {
                override fun onSuccessfulResponse(body: AccountRecoveryRemoteResource?) {
                    body.ifNotNullBody(
                        success = {
                            success.invoke(it)
                        },
                        failure = failure
                    )
                }
            })
    }

    override fun accountRecoveryDateOfBirth(
        dateOfBirth: Date,
        id: String,
        success: (accountRecoveryResource: AccountRecoveryRemoteResource) -> Unit,
        failure: (error: SelvemexSDKError) -> Unit
    ) {
        val accountRecoveryResource = AccountRecoveryRemoteResource().apply {
            // dateToString decides the wire format of the date, and the request carries no other
            // field.
            date_of_birth = dateToString(dateOfBirth)
        }

        // Uses the same status mapping as the code confirmation, so both steps report an expired
        // id and invalid input the same way.
        accountRecoveryClient.confirmRecoveryDateOfBirth(accountRecoveryResource, id).enqueue(
            object : ErrorParsingCallback<AccountRecoveryRemoteResource>(
                failure,
                { code: Int, formError: List<BackendError> ->
                    val mappedFailure = when (code) {
                        404 -> {
                            SelvemexSDKError.InvalidState("Account recovery session expired")
                        }
                        422 -> {
                            SelvemexSDKError.FormError(
                                formError.map { error ->
                                    ErrorItem(error.key, error.detail)
                                })
                        }
                        else -> SelvemexSDKError.RemoteServiceError
                    }

                    failure.invoke(mappedFailure)
                }) {
                override fun onSuccessfulResponse(body: AccountRecoveryRemoteResource?) {
                    body.ifNotNullBody(
                        success = {
                            success.invoke(it)
                        },
                        failure = failure
                    )
                }
            })
    }

    override fun resetPassword(newPassword: String, success: () -> Unit, failure: (error: SelvemexSDKError) -> Unit) {
        val accountResource = AccountRemoteResource().apply {
            password = newPassword
        }

        // The response body is typed Unit and never read, so any response the callback treats as
        // successful completes the reset.
        accountClient.resetPassword(accountResource).enqueue(object : ErrorParsingCallback<Unit>(failure) {
            override fun onSuccessfulResponse(body: Unit?) {
                success.invoke()
            }
        })
    }
}
