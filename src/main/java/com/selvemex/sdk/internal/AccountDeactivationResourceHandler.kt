/*
 * Turns a remote account-deactivation resource into an AccountDeactivationPayload for the success
 * callback; as a function type, it can be passed wherever a resource callback is expected.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.AccountDeactivationPayload
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountDeactivationPayloadRemoteResource
import java.text.ParseException

/**
 * AccountDeactivationPayloadRemoteResource resource handler.
 */

internal class AccountDeactivationResourceHandler(
    private val onSuccess: (AccountDeactivationPayload) -> Unit,
    private val token: SdkClient,
    private val onError: (SelvemexSDKError) -> Unit
) : (AccountDeactivationPayloadRemoteResource) -> Unit {

    private fun handle(resource: AccountDeactivationPayloadRemoteResource) {
        // Only ParseException is mapped to RemoteServiceError for onError; any other exception
        // propagates to the caller of invoke.
        try {
            onSuccess(SdkClient.toAccountDeactivationPayload(resource))
        } catch (e: ParseException) {
            onError(SelvemexSDKError.RemoteServiceError)
        }
    }

    override fun invoke(p1: AccountDeactivationPayloadRemoteResource) {
        handle(p1)
    }

}
