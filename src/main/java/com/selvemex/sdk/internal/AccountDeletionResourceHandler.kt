/*
 * Turns a remote account-deletion resource into an AccountDeletionPayload for the success
 * callback; invoke delegates to handle, so the instance works as a plain resource callback.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.AccountDeletionPayload
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountDeletionPayloadRemoteResource
import java.text.ParseException

/**
 * AccountDeletionPayloadRemoteResource resource handler.
 */

internal class AccountDeletionResourceHandler(
    private val onSuccess: (AccountDeletionPayload) -> Unit,
    private val token: SdkClient,
    private val onError: (SelvemexSDKError) -> Unit
) : (AccountDeletionPayloadRemoteResource) -> Unit {

    private fun handle(resource: AccountDeletionPayloadRemoteResource) {
        // Because onSuccess also runs inside the try, a ParseException it throws is reported as
        // RemoteServiceError too.
        try {
            onSuccess(SdkClient.toAccountDeletionPayload(resource))
        } catch (e: ParseException) {
            onError(SelvemexSDKError.RemoteServiceError)
        }
    }

    override fun invoke(p1: AccountDeletionPayloadRemoteResource) {
        handle(p1)
    }

}
